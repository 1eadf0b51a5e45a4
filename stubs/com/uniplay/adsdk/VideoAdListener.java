// Stand-in for the Uniplay (Juliang) ad SDK's video listener, which is not served:
// a() ready, b() started, a(String) failed, c() completed, d() closed, a(int, int) progress.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void a();

    void b();

    void a(String error);

    void c();

    void d();

    void a(int position, int duration);
}
