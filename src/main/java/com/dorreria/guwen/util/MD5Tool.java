package com.dorreria.guwen.util;

import com.dorreria.utils.MD5Util;

/**
 * MD5 摘要, 32 位小写十六进制: 与旧版的 MD5Util 相同
 */
public class MD5Tool extends MD5Util {
}
