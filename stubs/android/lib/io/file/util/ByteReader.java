package lib.io.file.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stands in for the outside file helper lib.io.file.util.ByteReader: only readBytes, which reads a
 * whole file into memory.
 */
public class ByteReader
{
	public static byte[] readBytes(File file) throws IOException
	{
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try
		{
			in.readFully(bytes);
		}
		finally
		{
			in.close();
		}
		return bytes;
	}
}
