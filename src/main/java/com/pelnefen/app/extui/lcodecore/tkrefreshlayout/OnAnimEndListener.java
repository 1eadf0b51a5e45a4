package com.pelnefen.app.extui.lcodecore.tkrefreshlayout;

/**
 * What a header's refresh start hands over: onAnimEnd() says the header's animation is done.
 */
public interface OnAnimEndListener {
    /**
     * The header calls this itself when its refresh-start animation has finished.
     */
    void onAnimEnd();
}
