/*
 * Result of an exit request, carrying only the inherited status, code and message.
 */
package com.talvavia.rhsdk.entity;

public class ExitResult extends BaseResult<ExitResult> {
}
