/*
 * Stand-in for the Umeng update SDK's reply (com.umeng.update.UpdateResponse); the update service
 * is not here, so no reply carries a newer version.
 */
package com.umeng.update;

/**
 * Unlike the real reply, it has no fields.
 */
public class UpdateResponse {
}
