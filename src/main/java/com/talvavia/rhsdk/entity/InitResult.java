/*
 * Result of init; copy duplicates the inherited status, code and message through copyInto.
 */
package com.talvavia.rhsdk.entity;

public class InitResult extends BaseResult<InitResult> {

    public InitResult copy() {
        return copyInto(new InitResult());
    }
}
