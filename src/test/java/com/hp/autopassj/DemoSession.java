package com.hp.autopassj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs AutopassJDemo as a person at the console does: the program reads one typed line after
 * the other from standard input, and what it prints is returned.
 */
public final class DemoSession extends InputStream
{
    private final List<byte[]> m_lines = new ArrayList<byte[]>();
    private int                m_position;

    private DemoSession(String... argLines)
    {
        for (String line : argLines)
        {
            m_lines.add((line + "\n").getBytes());
        }
    }

    /** Hands out at most one line a read, as typing does. */
    @Override
    public int read(byte[] argBuffer, int argOffset, int argLength)
    {
        if (m_lines.isEmpty())
        {
            return -1;
        }
        byte[] line = m_lines.get(0);
        int length = Math.min(argLength, line.length - m_position);
        System.arraycopy(line, m_position, argBuffer, argOffset, length);
        m_position += length;
        if (m_position == line.length)
        {
            m_lines.remove(0);
            m_position = 0;
        }
        return length;
    }

    @Override
    public int read()
    {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0];
    }

    /**
     * Starts the program with the command line arguments, types the lines and then quit, and
     * returns what it printed.
     */
    public static String run(String[] argArguments, String... argLines) throws Exception
    {
        List<String> lines = new ArrayList<String>(Arrays.asList(argLines));
        lines.add("quit");
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new DemoSession(lines.toArray(new String[0])));
        System.setOut(new PrintStream(printed, true));
        try
        {
            Class.forName("AutopassJDemo").getMethod("main", String[].class).invoke(null, (Object) argArguments);
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Runs the program in a JVM of its own, as its users start it, and returns what it printed
     * followed by its exit code.
     */
    public static String start(String... argArguments) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "AutopassJDemo"));
        command.addAll(Arrays.asList(argArguments));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = process.getInputStream().read(buffer)) != -1;)
        {
            printed.write(buffer, 0, n);
        }
        return printed.toString() + "exit " + process.waitFor();
    }
}
