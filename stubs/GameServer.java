/*
 * A plain stand-in for the game's server, which is not rebuilt: it plays a script.
 * java stubs/GameServer.java SCRIPT PORT
 * The script is UTF-8, one server string a line, in blocks split by blank lines. On connect it
 * sends the first block; for each message the client sends it prints the message and sends the
 * next block, starting the script over at its end. Strings are framed with writeUTF / readUTF.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

public class GameServer
{
  public static void main(String[] args) throws Exception
  {
    Vector blocks = new Vector();
    Vector block = new Vector();
    for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8))
    {
      if (line.trim().length() > 0)
        block.addElement(line);
      else if (block.size() > 0)
      {
        blocks.addElement(block);
        block = new Vector();
      }
    }
    if (block.size() > 0)
      blocks.addElement(block);
    ServerSocket server = new ServerSocket(Integer.parseInt(args[1]));
    System.out.println("listening on port " + args[1]);
    while (true)
    {
      Socket socket = server.accept();
      System.out.println("connected");
      DataInputStream in = new DataInputStream(socket.getInputStream());
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      try
      {
        for (int next = 0;; next++)
        {
          Vector strings = (Vector) blocks.elementAt(next % blocks.size());
          for (int i = 0; i < strings.size(); i++)
            out.writeUTF((String) strings.elementAt(i));
          out.flush();
          System.out.println(in.readUTF());
        }
      }
      catch (EOFException e)
      {
        System.out.println("disconnected");
      }
      socket.close();
    }
  }
}
