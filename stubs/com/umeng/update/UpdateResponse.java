// Stand-in written for this project for the Umeng update SDK's UpdateResponse (details of a new
// version). The stand-in never finds an update, so it holds nothing.
package com.umeng.update;

public class UpdateResponse {
}
