// Stand-in for the Tallanor NVR client SDK (com.tallanor.client.sdk.JUserInfo): only a parameter type of
// the SDK's calls here; the stand-in has no NVR service, so it carries no data.
package com.tallanor.client.sdk;

public class JUserInfo {
}
