package com.talvavia.rhsdk.real.plugins.talkingdatasdk;

/**
 * Analytics plug-in slot; this build carries no analytics SDK, so it does nothing.
 */
public class TalkingDataGameAnalyticsSdk {
}
