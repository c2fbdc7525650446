/*
 * Writes a string with SecureStorage.writeEncrypted into an in-memory stream and reads it back
 * with readEncrypted, on the plain JVM's cipher provider.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.SecureStorage;

/**
 * The save file's cipher on the plain JVM's own provider (Robolectric installs a more lenient
 * one): what writeEncrypted writes, readEncrypted reads back.
 */
public class SecureStorageTest
{
	@Test
	public void writtenObjectReadsBackOnTheJvmProvider() throws Exception
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		SecureStorage.writeEncrypted("chips 4800", file);
		// The read uses a new stream over the written bytes, so it depends only on what
		// writeEncrypted put out.
		assertEquals("chips 4800", SecureStorage.readEncrypted(new ByteArrayInputStream(file.toByteArray())));
	}
}
