package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer; the stand-in never has an update to describe.
 */
public class UpdateResponse {
}
