package com.belsanex.cn.ganga.base;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte buffer that a packed resource is read into.
 */
public class IPW extends ByteArrayOutputStream {
}
