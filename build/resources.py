#!/usr/bin/env python3
"""Build step: packs src/main/res with aapt, pinning every resource that the committed
com.ixbero.patient.R names to its number there (a generated values/public.xml and ids.xml),
writes the R classes of ixbero.gh and com.obmeren.base, and the files Robolectric reads."""
import os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, "target")
res = os.path.join(target, "res")
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(root, "src/main/res"), res)

committed = []
kind = None
for line in open(os.path.join(root, "src/main/java/com/ixbero/patient/R.java"), encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m and m.group(1) != "R":
        kind = m.group(1)
    m = re.search(r"int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        committed.append((kind, m.group(1), int(m.group(2))))

present = {}
tags = {"string-array": "array", "integer-array": "array", "declare-styleable": None}
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(res, folder)):
        if kind != "values":
            present[(kind, name.split(".")[0])] = name.split(".")[0]
            continue
        for el in ElementTree.parse(os.path.join(res, folder, name)).getroot().iter():
            if el.get("name") is None:
                continue
            kind_of = el.get("type") if el.tag == "item" else tags.get(el.tag, el.tag)
            if kind_of:
                present[(kind_of, el.get("name").replace(".", "_"))] = el.get("name")

with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as ids, \
        open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as public:
    ids.write("<resources>\n")
    public.write("<resources>\n")
    for kind, name, number in committed:
        if kind == "id":
            ids.write('  <item type="id" name="%s"/>\n' % name)
        elif (kind, name) not in present:
            continue
        else:
            name = present[(kind, name)]
        public.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, number))
    ids.write("</resources>\n")
    public.write("</resources>\n")

generated = os.path.join(target, "generated-sources", "r")
os.makedirs(generated, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", res,
           "-I", "/usr/share/android-framework-res/framework-res.apk",
           "-F", os.path.join(target, "resources.ap_"), "-J", generated,
           "--extra-packages", "ixbero.gh:com.obmeren.base"]
if os.path.isdir(os.path.join(root, "src/main/assets")):
    command[5:5] = ["-A", os.path.join(root, "src/main/assets")]
if subprocess.call(command) != 0:
    sys.exit(1)
os.remove(os.path.join(generated, "com", "ixbero", "patient", "R.java"))

with zipfile.ZipFile(os.path.join(target, "aar", "monitor.aar")) as aar:
    aar.extract("classes.jar", os.path.join(target, "aar"))
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as out:
    out.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ixbero.patient\n"
              % (os.path.join(target, "resources.ap_"), manifest))
