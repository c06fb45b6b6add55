/*
 * Result of a payment, holding only the inherited status, code and message.
 */
package com.talvavia.rhsdk.entity;

public class PayResult extends BaseResult<PayResult> {
}
