// Stand-in for the downloader library's listener (f.a as the callers name it): told when a download starts, fails or is done.
package com.downloader.f;

import com.downloader.b_2;

public interface a {
    /** The download with this id is complete. */
    void d(int id);

    /** The download with this id failed. */
    void a(int id, b_2 error);

    /** The download with this id has started. */
    void c(int id);
}
