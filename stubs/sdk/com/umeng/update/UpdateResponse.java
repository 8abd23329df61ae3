// Stand-in for Umeng update SDK's UpdateResponse (the "no update" answer carries nothing).
package com.umeng.update;

public class UpdateResponse {
}
