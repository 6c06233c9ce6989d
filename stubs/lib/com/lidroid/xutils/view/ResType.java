// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: resource kinds for @ResInject.
package com.lidroid.xutils.view;

public enum ResType {
    String
}
