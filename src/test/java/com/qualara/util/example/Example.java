/*
 * Shows the library as a caller would use it, printing each result: a version comparison, a parsed
 * content type, a two-level tree written to a temporary zip and read back, and a table created and
 * queried in an H2 database through a TransactionController. The zip must be closed before it is
 * read.
 */
package com.qualara.util.example;

import com.qualara.util.VersionComparator;
import com.qualara.util.dao.IConnectionProvider;
import com.qualara.util.dao.transaction.QueryStatementWithReturnBlock;
import com.qualara.util.dao.transaction.TransactionController;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.IOutputStreamManager;
import com.qualara.util.diraccess.OutputStreamManagerZip;
import com.qualara.util.diraccess.StreamManagerFactory;
import com.qualara.util.mime.ContentTypeHelper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.ResultSet;

/** The library used as a caller uses it; run with mvn -B -q test-compile exec:java */
public class Example {

	public static void main(String[] args) throws Exception {
		System.out.println("compare 4.2.1 with 4.2.10: " + new VersionComparator().compare("4.2.1", "4.2.10"));

		// Splits the header into its base type and its parameters, read here by name.
		ContentTypeHelper type = new ContentTypeHelper("text/plain; charset=UTF-8");
		System.out.println("content type " + type.getBaseType() + ", charset " + type.getParameter("charset"));

		File zip = File.createTempFile("example", ".zip");
		// Only the name of the temporary file is kept; the zip manager writes a new file there.
		zip.delete();
		IOutputStreamManager out = new OutputStreamManagerZip(zip);
		write(out, "top.txt", "at the top");
		// createDirectory returns a manager for the sub-folder, so inner.txt lands under "sub".
		write(out.createDirectory("sub"), "inner.txt", "in the sub-folder");
		out.close();
		InputStreamManager in = StreamManagerFactory.createInputStreamManager(zip);
		System.out.println("zip files " + in.listFiles() + ", folders " + in.listDirs()
				+ ": " + read(in, "top.txt") + " / " + read(in.getDirectory("sub"), "inner.txt"));
		in.close();
		zip.delete();

		// DB_CLOSE_DELAY=-1 keeps the named database alive, so the second transaction, on its own
		// connection, still finds the table.
		IConnectionProvider provider = () -> DriverManager.getConnection("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		TransactionController controller = new TransactionController(provider);
		controller.executeInNewTransaction((conn, helper) -> {
			helper.executeUpdateStatement("CREATE TABLE GREETING (TEXT VARCHAR(40))");
			helper.executeUpdateStatement("INSERT INTO GREETING VALUES ('hello from H2')");
		});
		// executeInNewTransaction returns the value that consume returns.
		String text = controller.executeInNewTransaction(new QueryStatementWithReturnBlock<String>("SELECT TEXT FROM GREETING") {
			public String consume(ResultSet resultSet) throws Exception {
				return resultSet.next() ? resultSet.getString(1) : null;
			}
		});
		System.out.println("row read back: " + text);
	}

	private static void write(IOutputStreamManager manager, String name, String text) throws Exception {
		// The stream is closed after writing, which finishes the entry before the next one.
		OutputStream stream = manager.createOutputStream(name);
		stream.write(text.getBytes(StandardCharsets.UTF_8));
		stream.close();
	}

	private static String read(InputStreamManager manager, String name) throws Exception {
		// Reads the whole entry as UTF-8 text and closes the stream.
		InputStream stream = manager.getInputStream(name);
		String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		stream.close();
		return text;
	}
}
