package hec.examples;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.dbf.AsciiSerializableDbfHeader;
import hec.io.dbf.DBFHeader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.io.dbf.DbfRecord;
import hec.io.dbf.DbfRecordSet;
import hec.io.dbf.DbfResultSet;
import hec.lang.ClientAppCheck;
import hec.server.RmiFileManagerImpl;

import java.io.Serializable;
import java.util.Vector;

/**
 * Runs a fixed sequence of DBF operations through an RmiFileManager: create, delete, create again,
 * append, update, query, close, delete by id, query again and pack. Each block reopens its file by
 * path, so the blocks can be reordered or removed one at a time.
 */
public class DbfFileExample 
{
	/**
	 * Creates a DbfFileExample object. 
	 */
	public DbfFileExample()
	{
		super();
	}
	
	/*
	 * Main method used for testing.
	 * 
	 * @param args Not used. 
	 */
	public static void main(String args[])
	{		
		example();
	}
	
	/**
	 * Example of usage.
	 */
	public static void example(){
		// Any exception from any step ends the whole sequence and is printed by the outer catch;
		// steps after the failing one do not run.
		try{
			// obtain user name and file manager
			String userName = null;
			RmiFileManager fileManager = null;
			
			// With a running client app, the user and file manager come from its workspace;
			// without one, a local RmiFileManagerImpl and a fixed user name are used instead.
			if (ClientAppCheck.haveClientApp()){
				userName = ClientApp.app().getUser();
				fileManager = ClientApp.Workspace().getData().getFileManager();
			}else{
				// testing purpose!
				userName = "jarjar";
				fileManager = new RmiFileManagerImpl();
			}
			
			// get the dbf file
			DbfFile dbfFile = null;
			DbfResultSet drs = null;
			
			// create a dbf file
			{
				System.out.println("********************************************");
				System.out.println("Creating a dbf file w/ index.");
				System.out.println("********************************************");			
				// create dbf identifier
				String testCreatedDbf = "j:/dev/apps/test1.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(testCreatedDbf);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				// newFile returning null is treated as the file already being registered, so the
				// same file is opened instead. Every block below repeats this pattern.
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// if file doesn't exist, create it
				if(!dbfFile.exists()){
					// create header
					AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
					
					// create file
					dbfFile.createDbfFile(header, header.getTag4infoContainer());
					
					System.out.println("File: " + dbfFile.getPath() + " created.");
				}
				else{
					// its an existing file
					System.out.println("File: " + dbfFile.getPath() + " already exists.");
				}
			}
			
			
			// delete
			{
				System.out.println("********************************************");
				System.out.println("Deleting dbf file.");
				System.out.println("********************************************");		
				DbfResultSet dbfResultSet = null;
				
				// create dbf identifier
				String testCreatedDbf = "j:/dev/apps/testA.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(testCreatedDbf);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				// This file is created here only so that the delete below has something to remove.
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// if file doesn't exist, create it
				if(!dbfFile.exists()){
					// create header
					AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
					
					// create file
					dbfFile.createDbfFile(header, header.getTag4infoContainer());
					
					System.out.println("File: " + dbfFile.getPath() + " created.");
				}
				
				try{
					// delete
					if(dbfFile.exists()){
						String fileToDelete = dbfFile.getPath();
						// Deletes by path through the file manager, not through the DbfFile
						// handle, which stays assigned to dbfFile until the next block replaces
						// it.
						fileManager.deleteFile(fileToDelete);
					}
				}catch (Exception error){
					throw error;
				}
			}
			
			
			// create a dbf file
			{
				System.out.println("********************************************");
				System.out.println("Creating a dbf file w/ index.");
				System.out.println("********************************************");			
				// create dbf identifier
				String testCreatedDbf = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(testCreatedDbf);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// if file doesn't exist, create it
				if(!dbfFile.exists()){
					// create header
					AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
					
					// create file
					dbfFile.createDbfFile(header, header.getTag4infoContainer());
					
					System.out.println("File: " + dbfFile.getPath() + " created.");
				}
				else{
					// its an existing file
					System.out.println("File: " + dbfFile.getPath() + " already exists.");
				}
			}
	
	
			// write a record
			{
				System.out.println("\n********************************************");
				System.out.println("Appending a new record.");
				System.out.println("********************************************");				
				// obtain dbf handle
				String pathDBF = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(pathDBF);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// obtain record counts
				DBFHeader header = dbfFile.getHeader();
				// Stays 0 when the header is null, so the text fields then say record number 1.
				int numRecords = 0;
				if(header != null)
					numRecords = header.getNumRecords();
				
				// build DbfRecordSet for appending
				DbfRecordSet records = (new AsciiSerializableDbfHeader()).buildDbfRecordSet();
				
				// create a record to write to the file
				Vector fields = new Vector();
				// Field order must match the columns of the header that built the record set: an
				// integer id followed by three strings.
				fields.add(new Integer(2));
				// Example: with 3 records already in the file, both text fields say 4.
				fields.add("My name is record number: " + (numRecords + 1));
				fields.add("I think my record number should could be " + (numRecords + 1));
				fields.add( "ascii serialized object would be here!" );
				DbfRecord newRecord = new DbfRecord(fields);
				records.add(newRecord);
				
				// append the record
				drs = dbfFile.writeRecords(records);
				
				// print the result
				try{
					if(drs != null)
						drs.printData();
				}catch (Exception error){
					throw error;
				}
			}		


			// update a record
			{
				System.out.println("\n********************************************");
				System.out.println("Updating an existing record.");
				System.out.println("********************************************");				
				// obtain dbf handle
				String pathDBF = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(pathDBF);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// build DbfRecordSet for updating
				DbfRecordSet records = (new AsciiSerializableDbfHeader()).buildDbfRecordSet();
				
				// create a record to write to the file
				Vector fields = new Vector();
				// The same Integer is both the first field and the record id passed to DbfRecord,
				// which marks this write as an update of id 5 rather than an append.
				Integer id = new Integer(5);
				fields.add(id);
				fields.add("asssd");
				fields.add("asssd!");
				fields.add( "assscii serialized object would be here!" );
				// Passing the id separates this record from the one in the append block, which is
				// built from fields only.
				DbfRecord newRecord = new DbfRecord(id, fields);
				records.add(newRecord);
				
				// update the record
				drs = dbfFile.writeRecords(records);
				
				// print the result
				try{
					if(drs != null)
						drs.printData();
				}catch (Exception error){
					throw error;
				}				
			}		


			// query all id index records
			{
				System.out.println("\n********************************************");
				System.out.println("Querying all id index records.");
				System.out.println("********************************************");				
				// obtain dbf handle				
				String pathDBF = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(pathDBF);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile			
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// query all index records w/ no idFilters
				DbfRecordSet recordSet = dbfFile.queryRecords((new AsciiSerializableDbfHeader()).buildDbfRecordIdQuery());
				
				// print the result
				try{
					if(recordSet != null)
						recordSet.printData();
					else
						System.out.println("Record set returned is null!");
				}catch (Exception error){
					throw error;
				}			
			}		


			// close the dbf file
			try{
				// Only the handle from the last block is closed; handles from the earlier blocks
				// are not closed here.
				if(dbfFile != null){
					System.out.println("\n********************************************");
					System.out.println("Closing the DbfFile.");
					System.out.println("********************************************");				
					dbfFile.close();
				}
			}catch (Exception error){
				throw error;
			}			
			
			// delete indexes w/ idFilter
			{
				System.out.println("\n********************************************");
				System.out.println("Deleteing index ids 2 & 5.");
				System.out.println("********************************************");				
				// obtain dbf handle
				String pathDBF = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(pathDBF);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				// The file was closed above, so it is opened again through the file manager before
				// the delete.
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// obtain record counts
				DBFHeader header = dbfFile.getHeader();
				// numRecords is read here but nothing in this block uses it.
				int numRecords = 0;
				if(header != null)
					numRecords = header.getNumRecords();
				
				// delete the indexes
				Serializable[] indexSet = new Serializable[2];
				// Ids 2 and 5 are the ones used by the append and update blocks above.
				indexSet[0] = new Integer(2);
				indexSet[1] = new Integer(5);
				drs = dbfFile.deleteRecords((new AsciiSerializableDbfHeader()).buildDbfRecordIndexSet(indexSet));
				
				// print the result
				try{
					if(drs != null)
						drs.printData();
					else
						System.out.println("Result set returned is null!");
				}catch (Exception error){
					throw error;
				}				
			}		


			// query all id index records
			{
				System.out.println("\n********************************************");
				System.out.println("Querying all records.");
				System.out.println("********************************************");				
				// obtain dbf handle				
				String pathDBF = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(pathDBF);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile			
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// query all index records w/ no idFilters
				DbfRecordSet recordSet = dbfFile.queryRecords((new AsciiSerializableDbfHeader()).buildDbfRecordIdQuery());
				
				// print the result
				try{
					if(recordSet != null)
						recordSet.printData();
					else
						System.out.println("Record set returned is null!");
				}catch (Exception error){
					throw error;
				}
			}		
	
	
			// pack 
			{
				System.out.println("\n********************************************");
				System.out.println("Packing the DBF File.");
				System.out.println("********************************************");				
				// obtain dbf handle				
				String pathDBF = "j:/dev/apps/test2.dbf";
				DbfIdentifier dbfId = new DbfIdentifier(pathDBF);
				
				// create a remote dbf file server side, if not already exists		
				Identifier dbfRemoteId = fileManager.newFile(userName, dbfId);
				if(dbfRemoteId == null)
					dbfRemoteId = fileManager.openFile(userName, dbfId);
				
				// get the DbfFile
				dbfFile = (DbfFile)dbfRemoteId.getFile();
				
				// print the result
				try{
					// pack reports success as a boolean; false is printed as a message and is not
					// treated as an error.
					if(dbfFile.pack())
						System.out.println("Dbf File Packed." );
					else
						System.out.println("Dbf File Not Packed." );
				}catch (Exception error){
					throw error;
				}
			}
		}catch (Exception error){
			error.printStackTrace();
		}
	}
}
