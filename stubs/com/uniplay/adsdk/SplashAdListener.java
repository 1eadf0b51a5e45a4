// Stand-in for the Uniplay (Juliang) ad SDK's splash listener, which is not served:
// a() shown, b() clicked, a(String) failed, c() dismissed.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void a();

    void b();

    void a(String error);

    void c();
}
