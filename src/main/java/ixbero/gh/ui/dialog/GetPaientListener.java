/*
 * Callback through which GeneralDialog hands back the confirmed name.
 */
package ixbero.gh.ui.dialog;

public interface GetPaientListener {
    void refreshView(String name);
}
