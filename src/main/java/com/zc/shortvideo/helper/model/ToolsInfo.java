/*
 * Pairs a tool name with its list of EditModel entries.
 */
package com.zc.shortvideo.helper.model;

import java.util.List;

public class ToolsInfo {
    public String tool_name;
    public List<EditModel> list;
}
