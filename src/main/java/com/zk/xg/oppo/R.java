package com.zk.xg.oppo;

public final class R {
  private R() {}
}
