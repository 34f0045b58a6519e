/*
 * Declares the single call, getContext, through which helpers obtain a Context without depending
 * on AppActivity itself.
 */
package com.dravorio.cubemove;

import android.content.Context;

/**
 * Gives the analytics and camera helpers the context they work in.
 */
public interface ContextProvider {
    Context getContext();
}
