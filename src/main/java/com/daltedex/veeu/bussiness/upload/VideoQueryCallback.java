/*
 * Receives each finished query's video list on the main thread.
 */
package com.daltedex.veeu.bussiness.upload;

import java.util.List;

public interface VideoQueryCallback{
    void onEndQueryListener(List videos);
}
