/*
 * Runnable built through create that, when run, calls MootWriteFragmentView.access$4900 with the
 * view it was created with.
 */
package com.naver.plug.moot.ui.write;

final class WriteViewRunnable implements Runnable {
	private final MootWriteFragmentView view;

	private WriteViewRunnable(MootWriteFragmentView view) {
		this.view = view;
	}

	public static Runnable create(MootWriteFragmentView view) {
		return new WriteViewRunnable(view);
	}

	@Override
	public void run() {
		MootWriteFragmentView.access$4900(view);
	}
}
