package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Packet
{
    public int kind;
    public byte data[];
    private DataInputStream in;

    public Packet(int kind, byte data[])
    {
        this.kind = kind;
        this.data = data;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream stream()
    {
        return in;
    }

    // the bytes not read yet, for a message handed on as a packet of its own
    public final byte[] rest()
    {
        try
        {
            byte b[] = new byte[in.available()];
            in.readFully(b);
            return b;
        }
        catch(Exception exception)
        {
            return new byte[0];
        }
    }
}
