// Stand-in for the Uniplay (Juliang) ad SDK's banner listener, which is not served:
// a(Object) shown, a() clicked, a(String) failed.
package com.uniplay.adsdk;

public interface AdBannerListener {
    void a(Object ad);

    void a();

    void a(String error);
}
