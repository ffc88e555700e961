/* Stand-in for Tencent's GDT user-action SDK (closed): the app-store channel kinds the code names. */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
