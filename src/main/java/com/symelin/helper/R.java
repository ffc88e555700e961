package com.symelin.helper;

public final class R {
  private R() {}
  public static final class color {
    public static final int black=0x7f050021;
    public static final int purple_200=0x7f050080;
    public static final int purple_500=0x7f050081;
    public static final int purple_700=0x7f050082;
    public static final int teal_200=0x7f05008f;
    public static final int teal_700=0x7f050090;
    public static final int white=0x7f050099;
    private color() {}
  }
  public static final class drawable {
    public static final int ic_launcher_background=0x7f070066;
    public static final int ic_launcher_foreground=0x7f070067;
    private drawable() {}
  }
  public static final class mipmap {
    public static final int ic_launcher=0x7f0c0002;
    public static final int ic_launcher_round=0x7f0c0005;
    private mipmap() {}
  }
  public static final class string {
    public static final int app_name=0x7f0d0026;
    private string() {}
  }
  public static final class xml {
    public static final int cc_extra_paths=0x7f100000;
    public static final int network_security_config=0x7f100002;
    private xml() {}
  }
}
