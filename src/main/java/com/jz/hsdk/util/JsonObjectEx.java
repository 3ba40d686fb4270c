package com.jz.hsdk.util;

import org.json.JSONObject;

/**
 * The SDK's JSON object.
 */
public class JsonObjectEx extends JSONObject {
}
