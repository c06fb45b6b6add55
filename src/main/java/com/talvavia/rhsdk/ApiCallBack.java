package com.talvavia.rhsdk;

import android.os.Bundle;

/**
 * Answer of the pay api that PayBridge loads by name.
 */
public interface ApiCallBack {
    void callBack(Bundle result);
}
