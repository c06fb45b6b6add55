/*
 * Result of a logout, holding only the inherited status, code and message.
 */
package com.talvavia.rhsdk.entity;

public class LogoutResult extends BaseResult<LogoutResult> {
}
