package controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One test case of a question: the input given to the answer, and the output it must print.
 */
public class TestCase
{
	private String input;
	private String output;
	public TestCase(String input, String output)
	{
		this.input = input;
		this.output = output;
	}
	// A program that exits without reading its input closes the pipe; it is still judged on its
	// output.
	public void printInputToStream(OutputStream stream)
	{
		// Closing the stream after writing gives the program end of input, so reads past the given
		// text end instead of waiting.
		try (stream)
		{
			stream.write(input.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e)
		{
			System.out.println("Input not read: " + e.getMessage());
		}
	}
	public boolean checkOutputFromStream(InputStream stream) throws IOException
	{
		// Reads until the stream ends, so this blocks until the program closes its output or
		// exits.
		return normalize(new String(stream.readAllBytes(), StandardCharsets.UTF_8)).equals(normalize(output));
	}
	// line endings, trailing spaces of a line and trailing empty lines do not count
	private static String normalize(String text)
	{
		// Example: "3 \r\n\n" and "3" both become "3".
		return text.replace("\r", "").replaceAll("(?m)[ \t]+$", "").replaceAll("\n+$", "");
	}
}
