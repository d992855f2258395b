/*
 * Callback that receives integer progress and a success or failure completion.
 */
package com.velvadex.z3d.main.Utils;

/**
 * Progress and completion callback.
 */
public interface MyProcessInterface {
    public void ProcessNow(int i);
    public void ProcessCompleteOk();
    public void ProcessCompleteErr();
}
