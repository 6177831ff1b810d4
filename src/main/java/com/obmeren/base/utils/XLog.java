package com.obmeren.base.utils;

/**
 * Debug log: the pieces of a message are joined with no separator and handed to the printer.
 * Nothing is printed until a printer is set.
 */
public class XLog {

	private static Printer printer;

	public static void setPrinter(Printer p) {
		printer = p;
	}

	public static void d(Object... args) {
		Printer p = printer;
		if (p == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : args) {
			sb.append(o);
		}
		p.print(sb.toString());
	}

	public interface Printer {
		void print(String msg);
	}

	public static class ConsolePrinter implements Printer {
		@Override
		public void print(String msg) {
			System.out.println(msg);
		}
	}
}
