/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks; any exception
 * from read or write ends the copy without reaching the caller.
 */
package com.quabelia.protrain.imagehandle;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              // read returns -1 only at end of stream; a shorter final read is written with its
              // own count, so a 2500-byte input goes out as 1024, 1024 and 452 bytes.
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
}
