// Stand-in for the update SDK: the answer of an update check; the app reads none of it.
package com.umeng.update;

public class UpdateResponse {
}
