package com.velvadex.z3d.main.Utils;

/**
 * Progress and completion callback. For uploads, ProcessNow may exceed 100 on the last partial
 * chunk.
 */
public interface MyProcessInterface {
    public void ProcessNow(int i);
    public void ProcessCompleteOk();
    public void ProcessCompleteErr();
}
