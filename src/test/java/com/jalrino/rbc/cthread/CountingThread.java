package com.jalrino.rbc.cthread;

import com.jalrino.rbc.RbcContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A worker for the tests: counts its runs; every instance started is kept in STARTED. */
public class CountingThread extends RbcClientThread {

	static final List<CountingThread> STARTED = new CopyOnWriteArrayList<CountingThread>();
	volatile int runs;

	@Override
	public void startThread() {
		STARTED.add(this);
		super.startThread();
	}

	@Override
	public void thread_func(RbcContext rbcContext) {
		runs++;
	}
}
