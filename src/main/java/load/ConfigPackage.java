/*
 * Opens a signed, encrypted configuration package and keeps its contents in memory as a map from
 * file name to bytes. All the work happens in the constructor. It loads an RSA verification key
 * and an RSA private key from mkConfigBatch, using the customer-save pair when the path ends in
 * ".save". It then checks the outer zip's SHA512withRSA signature over its ".gz" entry and
 * RSA-decrypts the AES passphrase stored inside that entry. Next it runs openssl in a child
 * process to decrypt the data entry, and finally unzips the plaintext into files. Three temp files
 * are shared between these steps and are deleted in the finally block.
 */
package load;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ConfigPackage
{
	/**
	 * Verification key for the outer signature, set only by the constructor.
	 */
	private PublicKey publicKeySignatureExport;
	/**
	 * RSA private key that unwraps the AES passphrase stored in "key_aes.enc".
	 */
	private PrivateKey privateKeyExport;
	
	/**Maximum zip file size in bytes.*/
	private static final int MAX_ZIP_SIZE	=	50*1024*1024;	//50 MB
	
	/**<p>Container for all the files inside the decrypted and signature-verified zip archive.</p>
	 * 
	 * <p>Maps a file name to a byte array representation of the file's contents.</p>
	 */
	protected HashMap <String, byte[]> files;
	
	public ConfigPackage (File file) throws SignatureException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException
	{
		//Read file as input stream:
		File publicKeyFile;
		// A path such as "x.save" selects the customer-save keys; any other path, such as
		// "LAFExport.conf", selects the export keys. The same suffix test is repeated for the
		// private key, so both keys always come from the same pair.
		if (file.getPath().endsWith(".save"))
			publicKeyFile = new File ("mkConfigBatch/public_signature_save_customer.der");
		else
			publicKeyFile = new File ("mkConfigBatch/public_signature_export.der");
		
		FileInputStream fis = new FileInputStream (publicKeyFile);
		DataInputStream dis = new DataInputStream (fis);
		// readFully needs exactly this many bytes and throws EOFException if the stream ends
		// early.
		byte[] publicKeyBytes = new byte [(int)publicKeyFile.length()];
		dis.readFully (publicKeyBytes);
		dis.close();
		
		//Public signature key:
		X509EncodedKeySpec ks = new X509EncodedKeySpec (publicKeyBytes);
		// The same RSA KeyFactory is reused below to build the private key from its PKCS#8 bytes.
		KeyFactory kf = KeyFactory.getInstance ("RSA");
		publicKeySignatureExport = kf.generatePublic (ks);
		
		//Private export key:
		byte[] privateKeyBytes;
		if (file.getPath().endsWith(".save"))
			privateKeyBytes = Files.readAllBytes(Paths.get("mkConfigBatch/key_save_customer.der"));
		else
			privateKeyBytes = Files.readAllBytes(Paths.get("mkConfigBatch/key_export.der"));
		
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec (privateKeyBytes);
		privateKeyExport = kf.generatePrivate (privateKeySpec);
		
		//Temporary files for the openssl call:
		File encryptedAESZip = File.createTempFile("enc", ".bin");
		File keyAES = File.createTempFile("key", ".bin");
		File decryptedAESZip = File.createTempFile("res", ".bin");
		
		// Declared outside the try so the finally block can close whichever of the three zip
		// streams is open when an exception occurs.
		ZipInputStream zis = null;
		try
		{
    		zis = new ZipInputStream (new FileInputStream (file));
    		ZipEntry entry = zis.getNextEntry();
    		byte[] signatureSha512 = null;
    		Signature sig = null;
    		boolean signatureOk = false;
    		
    		byte[] zipArchiveOfFiles = null;
    		
    		// Only two outer entry names are accepted: exactly "sha512.sign", or any name ending
    		// in ".gz". Any other entry aborts with an IOException.
    		while (entry != null)
    		{
    			if (entry.getName().equals ("sha512.sign"))
    			{
    				ByteArrayOutputStream bos = new ByteArrayOutputStream();
    				byte[] buffer = new byte[1024];
    				int bytesRead = 0;
    				// ZipInputStream returns -1 at the end of the current entry, so this loop
    				// collects exactly one entry.
    				while ((bytesRead = zis.read (buffer, 0, buffer.length)) >= 0)
    					bos.write (buffer, 0, bytesRead);
    				signatureSha512 = bos.toByteArray();
    			}
    			else if (entry.getName().endsWith (".gz"))
    			{
    				ByteArrayOutputStream bos = new ByteArrayOutputStream();
    				byte[] buffer = new byte[1024];
    				int bytesRead = 0;
    				while ((bytesRead = zis.read (buffer, 0, buffer.length)) >= 0)
    					bos.write (buffer, 0, bytesRead);
    				zipArchiveOfFiles = bos.toByteArray();
    				
    				//Initialize signature (needs both the zip archive file and the sha512.sign):
    				sig = Signature.getInstance ("SHA512withRSA");
    				// The verifier is fed the whole inner archive as raw bytes, so the signature
    				// covers the key entry and the data entry together.
    				sig.initVerify (publicKeySignatureExport);
    				sig.update (zipArchiveOfFiles);
    			}
    			else
    				throw new IOException ("Invalid package (root does not only contain signature and zip)!");
    			
    			// Runs after every entry, so entry order does not matter. If "sha512.sign" comes
    			// first, sig is still null and the loop continues; after the ".gz" entry, verify
    			// runs once and the loop stops without reading later entries.
    			if (sig != null && signatureSha512 != null)
    			{
    				signatureOk = sig.verify (signatureSha512);
    				if (signatureOk)
    					System.out.println ("Signature OK.");
    				break;
    			}
    			
    			entry = zis.getNextEntry();
    		}
    		
    		zis.closeEntry();
    		zis.close();
    		// A missing entry or a failed verify both leave this false, and the finally block
    		// still removes the temp files.
    		if (!signatureOk)
    			throw new SignatureException ("Invalid signature of package!");
    		
    		//Now, unpack the inner zip file (key_aes.enc and an encrypted .enc file), and decrypt key using private export key. After that, decrypt the data using openssl.
    		zis = new ZipInputStream (new ByteArrayInputStream (zipArchiveOfFiles));
    		entry = zis.getNextEntry();
    		byte[] encryptedKeyAES = null;
    		byte[] encryptedDataAES = null;
    		byte[] decryptedDataAES = null;
    		while (entry != null)
    		{
    			// "key_aes.enc" also ends with ".enc", so this exact-name test must come before
    			// the suffix test, or the key would be taken as data.
    			if (entry.getName().equals("key_aes.enc"))
    			{
    				ByteArrayOutputStream bos = new ByteArrayOutputStream();
    				byte[] buffer = new byte[1024];
    				int bytesRead = 0;
    				while ((bytesRead = zis.read (buffer, 0, buffer.length)) >= 0)
    					bos.write (buffer, 0, bytesRead);
    				
    				//Decrypt AES key using RSA export private key:
    				encryptedKeyAES = bos.toByteArray();
    				Cipher cipher = Cipher.getInstance ("RSA/ECB/PKCS1Padding");
    				cipher.init (Cipher.DECRYPT_MODE, privateKeyExport);
    				// From here on, encryptedKeyAES holds the decrypted passphrase despite its
    				// name.
    				encryptedKeyAES = cipher.doFinal (encryptedKeyAES);
    			}
    			else if (entry.getName().endsWith(".enc"))
    			{
    				ByteArrayOutputStream bos = new ByteArrayOutputStream();
    				byte[] buffer = new byte[1024];
    				int bytesRead = 0;
    				while ((bytesRead = zis.read (buffer, 0, buffer.length)) >= 0)
    					bos.write (buffer, 0, bytesRead);
    				
    				//Don't decrypt file, that will be done by calling openssl:
    				encryptedDataAES = bos.toByteArray();
    			}
    			else
    				throw new IOException ("Wrong packet format (illegal file \"" + entry.getName() + "\"!");
    			
    			// Once both entries are present, they are written to the temp files and openssl
    			// runs exactly once; any later inner entries are ignored.
    			if (encryptedDataAES != null && encryptedKeyAES != null)
    			{
    				//Write AES key and encrypted data to files, so that we can execute openssl with them:
    				FileOutputStream fout = new FileOutputStream (keyAES);
    				fout.write (encryptedKeyAES);
    				fout.flush(); fout.close();
    				fout = new FileOutputStream (encryptedAESZip);
    				fout.write (encryptedDataAES);
    				fout.flush(); fout.close();
    				
    				//Execute openssl command:
    				String systemType = System.getProperty ("os.name");
    				String[] command;
    				// Non-Windows systems run openssl directly; Windows goes through "cmd /c
    				// openssl.exe". Both decrypt AES-256-CBC with PBKDF2 and SHA-512, reading the
    				// passphrase from keyAES via -kfile.
    				if (!systemType.startsWith("Windows"))
    					command = new String[] { "openssl", "aes-256-cbc", "-d", "-pbkdf2", "-md", "sha512", "-kfile", keyAES.getAbsolutePath(), "-salt", "-in", encryptedAESZip.getAbsolutePath(), "-out", decryptedAESZip.getAbsolutePath(), "-md", "sha512" };
    				else
    					command = new String[] { "cmd", "/c", "openssl.exe", "aes-256-cbc", "-d", "-pbkdf2", "-md", "sha512", "-kfile", keyAES.getAbsolutePath(), "-salt", "-in", encryptedAESZip.getAbsolutePath(), "-out", decryptedAESZip.getAbsolutePath(), "-md", "sha512" };
    				
    				System.out.println ("Command: " + String.join (" ", command));
    				// Runs with mkConfigBatch as the working directory and an empty, non-null
    				// environment array, so the child inherits no environment variables.
    				Process proc = Runtime.getRuntime().exec (command, new String[0], new File ("mkConfigBatch"));
    				InputStream errStream = proc.getErrorStream();
    				try
    				{
    					// The output file is read only on exit status 0. Otherwise
    					// decryptedDataAES stays null, which leads to the IOException below.
    					if (proc.waitFor() == 0)
    						decryptedDataAES = Files.readAllBytes (Paths.get (decryptedAESZip.getAbsolutePath()));
    					
    					//Print openssl's error output:
    					ByteArrayOutputStream bos = new ByteArrayOutputStream();
    					byte[] buffer = new byte[16384];
    					int bytesRead = 0;
    					// Echoes openssl's stderr as ASCII chunks until end of stream.
    					do
    					{
    						bytesRead = errStream.read (buffer, 0, buffer.length);
    						if (bytesRead != -1)
    						{
    							System.out.println (new String (buffer, 0, bytesRead, StandardCharsets.US_ASCII));
        						bos.write (buffer, 0, bytesRead);
    						}
    					} while (bytesRead > 0);
    				}
    				catch (InterruptedException ex)
    				{
    					// Restores the interrupt flag. decryptedDataAES is still null, so the
    					// constructor then fails with an IOException.
    					Thread.currentThread().interrupt();
    				}
    				
    				break;
    			}
    			
    			entry = zis.getNextEntry();
    		}
    		zis.closeEntry();
    		zis.close();
    		
    		// This is null when openssl never ran (one inner entry was missing) or when it exited
    		// with a nonzero status.
    		if (decryptedDataAES != null)
    		{
        		//Now, parse out individual files:
        		files = new HashMap <>();
        		zis = new ZipInputStream (new ByteArrayInputStream (decryptedDataAES));
        		entry = zis.getNextEntry();
        		while (entry != null)
        		{
        			// Directory entries are skipped. Names keep their zip paths, and a repeated
        			// name overwrites the earlier content.
        			if (!entry.isDirectory())
        			{
        				ByteArrayOutputStream bos = new ByteArrayOutputStream();
        				byte[] buffer = new byte[1024];
        				int bytesRead = 0;
        				while ((bytesRead = zis.read (buffer, 0, buffer.length)) >= 0)
        					bos.write (buffer, 0, bytesRead);
        				files.put (entry.getName(), bos.toByteArray());
        			}
        			entry = zis.getNextEntry();
        		}
    		}
    		else
    			throw new IOException ("Could not unzip encrypted zip file (or it doesn't exist)!");
		}
		finally
		{
			if (zis != null)
			{
				zis.close();
			}
			// Runs on success and on failure, so no decrypted data or passphrase is left in the
			// temp files.
			Files.delete (encryptedAESZip.toPath());
			Files.delete (decryptedAESZip.toPath());
			Files.delete (keyAES.toPath());
		}
	}
	
	/**
	 * Each array is cloned, so callers that change the returned bytes cannot alter the stored
	 * contents.
	 */
	public Map <String, byte[]> getFiles()
	{
		Map <String, byte[]> copy = new HashMap <>();
		for (Map.Entry <String, byte[]> e : files.entrySet())
			copy.put (e.getKey(), e.getValue().clone());
		return copy;
	}
	
	public static void main (String[] args) throws InvalidKeyException, SignatureException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, IOException
	{
		// Decrypts "LAFExport.conf" from the working directory with the export key pair. The
		// package is discarded; only the console output shows the result.
		new ConfigPackage (new File ("LAFExport.conf"));
	}
}
