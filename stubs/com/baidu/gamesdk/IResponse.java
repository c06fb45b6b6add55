// Stand-in for the channel's game SDK (sign-in and billing are the channel's, not this
// project's): the answer to a channel call.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
