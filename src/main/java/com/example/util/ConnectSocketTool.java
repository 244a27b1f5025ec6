/*
 * Keeps one TCP connection to a chat server open and turns the text and binary frames it receives
 * into stored messages, contact and group changes, and broadcasts. The constructor connects, and
 * ConnectionSocket then starts a reader thread (startThread). That thread logs in with a name, key
 * and handshake, and then reads a header and body for each message, sharing the fields ce,
 * instruct, strlength, maxpiclength and datastate between chunks. A Timer heartbeat sends "0" and
 * calls ConnectionSocket again when a send fails. close() clears clWhile so the reader stops, and
 * it keeps the heartbeat running so the link comes back, unless stopped is set.
 */
package com.example.util;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.example.activity.WebServiceEntity;
import com.example.entity.ChatMsgEntity;
import com.example.entity.GroupEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Per-login connection object; the reader thread and the Timer thread both read and change its
 * fields without locks.
 */
public class ConnectSocketTool
{

	    /**
	     * Shared by send and sendbyte; it is replaced on each reconnect and set to null by close,
	     * after which writes throw and report failure.
	     */
	    private DataOutputStream out = null;
	    private DataInputStream in = null;
	    private Context context;
	    /**
	     * Counts body chunks shorter than the expected binary length; once it is past 10, the
	     * pending message is dropped.
	     */
	    private int countallerr;
		/**最大的长度**/
		private int maxpiclength = 100;
		/**每次读取的缓冲区大小**/
		private static final int READ_BUFFER_SIZE = 8192;
		/**
		 * Volatile so the reader thread sees a new socket set by a reconnect on another thread;
		 * the reader quits when it no longer matches the one it started with.
		 */
		public volatile Socket socket;
		private ProjectTool pt = new ProjectTool();
		/**
		 * Database of the user named by the "name" login entry; each write below is wrapped in
		 * openDb/CloseDb.
		 */
		private DatabaseManager manage=null;
		/**数据对象**/
		private ChatMsgEntity ce=null;
		/**判断是否向服务器发送心跳**/
		Timer timer =null;
		private TimerTask task;
		/** 临时储存好友名字 **/
		private String tempName = "";
		/** 临时储存群ID **/
		private String tempGroupid = "";
		/**服务器返回指令**/
		private int instruct,strlength;
		/**
		 * SOAP client, used only by addGroup.
		 */
		private WebService wb=new WebService();
		/**
		 * Loop flag of the reader thread: close() and a failed probe set it false, and a passed
		 * probe sets it true again.
		 */
		private boolean clWhile=true;
		/**
		 * True between a parsed header and the end of its body; while it is true, chunks go to the
		 * body handlers for the current instruct.
		 */
		private boolean datastate=false;
		/**退出登录后不再重连**/
		public boolean stopped=false;
	    /**
	     * Opens the user database before connecting because the reader thread stores messages as
	     * soon as it starts; this call blocks until connected or stopped.
	     */
	    public ConnectSocketTool(Context context)
	    {
	    	this.context=context;
	    	manage = new DatabaseManager(context, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
	        ConnectionSocket();
	    }

	    /**
	     * Retries every two seconds until the probe passes, so it can block its caller for a long
	     * time, including the Timer thread when a heartbeat fails.
	     */
	    public void ConnectionSocket()
	    {
	        // On the first call socket is null; the probe throws, reports the link as closed, and
	        // the loop makes the first attempt.
	        while (!stopped && isServerClose(socket))
            {
	        	try
	        	{
                    // Host and port come from the "skip" and "skport" login entries; a bad port
                    // string throws here and is retried like a refused connection.
                    socket = new Socket(MyApplication.getInstance().getLocalLoginInfo().get("skip").toString(), Integer.parseInt(MyApplication.getInstance().getLocalLoginInfo().get("skport").toString()));
                    out = new DataOutputStream(socket.getOutputStream());
                }
	        	catch (Exception ex)
                {
                	System.out.println("正在重连。。。。");
                	try
					{
						Thread.sleep(2000);
					}
					catch (InterruptedException e)
					{e.printStackTrace();}
                }
            }
	        // One new reader thread per successful connect; an older thread ends by itself because
	        // its socket no longer matches.
	        if (!stopped) new Thread(startThread).start();
	    }
	    /** 判断连接是否断开 **/
	    public boolean isServerClose(Socket socket)
	    {
        	try
        	{
            	/**发送一个字节**/
                socket.sendUrgentData(255);
                clWhile=true;
            }
            catch (Exception se)
            {
            	// A dead link also ends the reader loop and the heartbeat, so neither keeps using
            	// the old streams.
            	clWhile=false;
            	this.stopTask();
            	return true;
            }
            return false;
	    }
	    /**
	     * Heartbeat: a Timer task that runs every 2000 ms with fixed delay after each run.
	     */
	    private void startTask() 
		{
			// 先停掉旧的心跳，否则重复开启的定时器无人取消
			stopTask();
			timer =new Timer();
			timer.schedule(task = new TimerTask()
			{
				@Override
				public void run()
				{

					// Sends only when more than keepAliveDelay ms have passed since the last
					// heartbeat; otherwise it waits checkDelay ms and leaves the rest to the next
					// run.
					if(System.currentTimeMillis()-lastSendTime>keepAliveDelay)
					{

						if(!ConnectSocketTool.this.send("0"))
						{
							// A failed send has already called close(); reconnecting runs on this
							// Timer thread, and the probe inside cancels this timer, so the next
							// handshake's "ok2" starts a fresh one.
							ConnectionSocket();
						}
						lastSendTime=System.currentTimeMillis();

					}
					else
					{
						try
						{
							Thread.sleep(checkDelay);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

				}
			}, 0, 2000);
		}
		/**
		 * Safe to call more than once; it clears both references so startTask can tell that no
		 * heartbeat is running.
		 */
		public void stopTask() 
		{
		    if (task != null)
		    {
		        task.cancel();
		        task = null;
		    }
		    if (timer != null)
		    {
		    	timer.cancel();
		    	timer=null;
		    }
		}
		/**没有消息返回空数组，有信息返回这个信息，错误返回 null**/
		public byte[] running()
		{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			try
			{
				// Reads from the socket's stream directly; the in field is not used here.
				DataInputStream in = new DataInputStream(socket.getInputStream());
				/**总长度**/
				int maxlength=in.available();
				// With nothing buffered it returns an empty array at once instead of blocking, so
				// the reader loop keeps polling.
				if(in.available()>0)
				{
					
					// Text mode (maxpiclength 100) reads 100-byte pieces. For a binary body of
					// 20000 bytes it reads 8192 at a time, so the data read can pass the expected
					// length; for example, 8192+8192+8192 = 24576 ≥ 20000 returns all 24576 bytes.
					byte[] buffer = new byte[Math.min(maxpiclength, READ_BUFFER_SIZE)];
					for (int len; (len = in.read(buffer, 0, buffer.length))>0;)
					{
						baos.write(buffer, 0,len);
						// In text mode a frame ends once all bytes buffered at the start are read
						// and nothing more is waiting.
						if(maxpiclength==100)
						{
							if(maxlength<=baos.size()&&in.available()==0)
							{
								return baos.toByteArray(); 
							}
						}
						else
						{
							// In binary mode it returns as soon as the expected length is reached;
							// extra trailing bytes are split off by the caller.
							if(baos.size() >= maxpiclength)
							{
								return baos.toByteArray(); 
							}
						}
					}
				}
				// Reached only at end of stream, when read returns -1, with bytes already
				// collected.
				if(baos.size()>0)
				{
					return baos.toByteArray(); 
				}
			}
			catch (Exception se)
			{
				this.close();
				return null;
			}
			/**一个正常结束**/
			return baos.toByteArray(); 
		}
		/**循环**/
		Runnable startThread = new Runnable()
		{
			// Login order: send the name, answer "start#N" with "ok", answer "ok" with the key,
			// and answer "ok2" with "null" and the start of the heartbeat. Each message after that
			// is a header of exactly strlength characters followed by a body that ends with
			// "#e#n#d#".
			public void run()
			{
				/**一开始连接上先发自己的名字**/
				ConnectSocketTool.this.send(MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
				/**只读自己这条连接，重连后旧线程退出**/
				Socket mine = socket;
				// Ends when close() clears clWhile or a reconnect replaces socket.
				while(clWhile && socket == mine)
	    		{
					try
					{

						if(socket!=null)
						{
							byte[] reallyByte=running();
							if(reallyByte!=null&&reallyByte.length>0)
							{
								String str = new String(reallyByte, "utf-8");
								System.out.println("获取服务器的socket数据信息："+ str);
								// The heartbeat stops while a frame is under way and starts again
								// after each completed body, so "0" never falls inside a frame.
								if(str.indexOf("start#")!=-1)
								{
									try
									{
										ConnectSocketTool.this.stopTask();
										// The number after "start#" is the length of the next
										// header; a header is known only by its decoded string
										// having exactly this length.
										strlength=Integer.parseInt(str.replace("start#", ""));
										ConnectSocketTool.this.send("ok");
									}
									catch (Exception se)
									{
										ConnectSocketTool.this.send("err");
									}
								}
								else if(str.equals("ok"))
								{
									ConnectSocketTool.this.send(MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
								}
								else if(str.equals("ok2"))
								{
									ConnectSocketTool.this.send("null");
									ConnectSocketTool.this.startTask();
								}
								else if(str.length()==strlength)
								{
									/**判断单聊  群聊发送类型**/
									ce=new ChatMsgEntity();
									// Header fields split on "==>": [1] target, [2] instruct and
									// then per-type fields. A target of "g:u" is a group chat in
									// group g, and a target without a colon is a single chat.
									String[] datas=str.split("==>");
									String[] chattype=datas[1].split(":");
									if(chattype.length==2)
									{
										ce.setGroupid(chattype[0]);
										ce.setToPhoneNum(chattype[1]);
										ce.setPorttner_type("GroupChat");
									}
									else if(chattype.length==1)
									{
										ce.setToPhoneNum(datas[1]);
										ce.setGroupid("");
										ce.setPorttner_type("SingleChat");
									}
									// A header with too few fields throws here or below; the outer
									// catch then clears datastate and maxpiclength.
									instruct=Integer.parseInt(datas[2]);
									ce.setDate(System.currentTimeMillis());
									ce.setDirect("RECEIVE");

									if(instruct==200)
									{
										ce.setType("TXT"); 
										ce.setNickname(datas[4]);
										ce.setContext(datas[3]);
									}
									else if(instruct==201)
									{
										ce.setType("IMAGE"); 
										ce.setNickname(datas[6]);
										ce.setVoiceLength(datas[3]);
										// For 201 (image) and 202 (voice), field 5 is the byte
										// length of the binary body; setting it switches running()
										// into binary mode for the next reads.
										maxpiclength=parseLength(datas[5]);
									}
									else if(instruct==202)
									{
										ce.setType("VOICE"); 
										ce.setNickname(datas[6]);
										ce.setVoiceLength(datas[3]);
										maxpiclength=parseLength(datas[5]);
									}
									else if(instruct==102)
									{
										ce.setGroupid(datas[3]);
									}
									else if(instruct==-102)
									{
										ce.setGroupid(datas[3]);
									}
									else if(instruct==100)
									{
										ce.setType("ADDFRIEND"); 
										ce.setContext("申请您为好友");
									}
									// A header is checked before datastate, so a chunk whose
									// length equals strlength is always read as a new header.
									datastate=true;
								}else if(datastate)
								{
									if(instruct==200)
									{
										// Text messages (200) wait for a chunk holding the end
										// marker; chunks without it are ignored and do not change
										// ce.
										if(str.indexOf("#e#n#d#")!=-1)
										{
											ConnectSocketTool.this.send("allok");
											// 数据库打开对象 //
											SQLiteDatabase openDb = manage.openDb();
											int msgId=manage.addMsgData(ce);
											if(ce.getPorttner_type().equals("GroupChat"))
											{	
												// The message row is stored under the sender; after
												// that, a group chat's conversation list entry is
												// keyed by the group id.
												ce.setToPhoneNum(ce.getGroupid());
											}
											// A non-zero count means the conversation already has
											// a list entry, which is updated; otherwise one is
											// added.
											if(manage.selMsgListByUidAndToPhoneNum(ce.getToPhoneNum())!=0)
											{
												manage.updateMsgList(ce);
											}
											else
											{
												manage.addMsgList(ce);
											}
											// 关闭数据库 //
											manage.CloseDb(openDb);
	
											Intent intent = new Intent("mainActivity");
											Bundle bundle = new Bundle();
											bundle.putInt("msgId", msgId);
											bundle.putString("toPhoneNum", ce.getToPhoneNum());
											bundle.putInt("instruct", instruct);
											intent.putExtras(bundle);
											// Receivers filter on the action "mainActivity" and
											// get the new row id, the conversation key and the
											// instruct.
											context.sendOrderedBroadcast(intent, null);
											ConnectSocketTool.this.startTask();
	
											/**重置**/
											datastate=false;
											// Back to text mode so the next header is read in
											// 100-byte pieces.
											maxpiclength=100;
										}
									}
									else if(instruct==100)
									{
										if(str.indexOf("#e#n#d#")!=-1)
										{
											ConnectSocketTool.this.send("allok");
											// 数据库打开对象 //
											SQLiteDatabase openDb = manage.openDb();
											//判断消息列表是否存在
											if(manage.selMsgListByUidAndToPhoneNum(ce.getToPhoneNum())!=0)
											{
												manage.updateMsgList(ce);
											}
											else
											{
												manage.addMsgList(ce);
											}
											// 关闭数据库 //
											manage.CloseDb(openDb);
											Intent intent = new Intent("mainActivity");
	
											Bundle bundle = new Bundle();
											bundle.putString("toPhoneNum", ce.getToPhoneNum());
											bundle.putInt("instruct", instruct);
											intent.putExtras(bundle);
											context.sendOrderedBroadcast(intent, null);
	
											ConnectSocketTool.this.startTask();
							
											// 重置 //
											datastate = false;
											maxpiclength = 100;
										}
									}
	
		
									else if(instruct==-100||instruct==101)
									{
										// 101 only acknowledges and resets; -100 removes the
										// contact together with its chat history and list entry.
										if(str.indexOf("#e#n#d#")!=-1)
										{
											ConnectSocketTool.this.send("allok");
											if(instruct==-100)
											{
												// 数据库打开对象 //
												SQLiteDatabase openDb = manage.openDb();
												// 删除联系人 //
												manage.deletetxl(ce.getToPhoneNum());
												// 删除聊天记录 //
												manage.deleteChatMsg(ce.getToPhoneNum(), "");
												// 删除消息列表 //
												manage.deleteMsgList(ce.getToPhoneNum());
												// 关闭数据库 //
												manage.CloseDb(openDb);
	
												Intent intent = new Intent("txl");
												context.sendOrderedBroadcast(intent, null);
												Intent xxitent = new Intent("xx");
												context.sendOrderedBroadcast(xxitent, null);
	
											}
											else if(instruct==101)
											{
	
											}
											// 重置 //
											datastate=false;
											maxpiclength=100;
											
											ConnectSocketTool.this.startTask();
										}
									}
	
		
									else if(instruct==-102||instruct==102)
									{
										if(str.indexOf("#e#n#d#")!=-1)
										{
											ConnectSocketTool.this.send("allok");
											ConnectSocketTool.this.startTask();
	
											// A group is added (102) on a separate thread because
											// it needs a SOAP call and an image download;
											// tempGroupid passes the id to it.
											if ( instruct== 102)
											{
												tempGroupid = ce.getGroupid();
												System.out.println("__添加群__");
												new Thread(addGroup).start();
											}
											else if ( instruct== -102)
											{
												System.out.println("__删除群");
												// 打开数据库 //
												SQLiteDatabase openDb = manage.openDb();
												// 删除群组记录 //
												manage.deleteGoupByGroupNum(ce.getGroupid());
												// 删除群组成员 //
												manage.delALLPeopleIngroup(ce.getGroupid());
												// 删除消息列表 //
												manage.deleteMsgList(ce.getGroupid());
												// 删除聊天记录 //
												manage.deleteGroupChatMsg(ce.getGroupid());
												manage.CloseDb(openDb);

												Intent intent = new Intent("gxq");
												context.sendOrderedBroadcast(intent,null);
												Intent xxitent = new Intent("xx");
												context.sendOrderedBroadcast(xxitent, null);
											}
											// 重置 //
											datastate=false;
											maxpiclength=100;
										}
									}
	
									else if(instruct==110)//重新开始发送心跳
									{
										ConnectSocketTool.this.startTask();
									}
									else
									{
	
										// Binary body: a chunk shorter than maxpiclength is never
										// stored. With maxpiclength 5000, a 5000-byte chunk is
										// stored as the whole file, and a 5100-byte chunk is
										// stored when its last 100 bytes hold the end marker.
										if(reallyByte.length>=maxpiclength)
										{
											if(reallyByte.length==maxpiclength)
											{
												ConnectSocketTool.this.send("allok");
												ConnectSocketTool.this.startTask();
												String savePath=ProjectTool.getFileFromBytes(reallyByte,ce.getType());
												ce.setContext(savePath);
	
	
												// 数据库打开对象 //
												SQLiteDatabase openDb = manage.openDb();
												int msgId =manage.addMsgData(ce);
												if(ce.getPorttner_type().equals("GroupChat"))
												{	
													ce.setToPhoneNum(ce.getGroupid());
												}
												if(manage.selMsgListByUidAndToPhoneNum(ce.getToPhoneNum())!=0)
												{
													manage.updateMsgList(ce);
												}
												else
												{
													manage.addMsgList(ce);
												}
												// 关闭数据库 //
												manage.CloseDb(openDb);

												Intent intent = new Intent("mainActivity");
												Bundle bundle = new Bundle();
												bundle.putInt("msgId", msgId);
												bundle.putString("toPhoneNum", ce.getToPhoneNum());
												bundle.putInt("instruct", instruct);
												intent.putExtras(bundle);
												context.sendOrderedBroadcast(intent, null);
												ConnectSocketTool.this.startTask();
												// 重置 //
												datastate = false;
												maxpiclength = 100;
											}
											else if(reallyByte.length>maxpiclength)
											{
												// 一部分数据截取//
												byte[] bt=pt.subBytes(reallyByte, 0, maxpiclength);

												// Bytes past the declared length are decoded only to
												// look for the end marker.
												byte[] last=pt.subBytes(reallyByte, maxpiclength, reallyByte.length-maxpiclength);
												String endstr = new String(last, "utf-8");
												if(endstr.indexOf("#e#n#d#")!=-1)
												{
													ConnectSocketTool.this.send("allok");
													ConnectSocketTool.this.startTask();
													String savePath=ProjectTool.getFileFromBytes(bt,ce.getType());
													ce.setContext(savePath);
			
													SQLiteDatabase openDb = manage.openDb();
													int msgId =manage.addMsgData(ce);
													if(ce.getPorttner_type().equals("GroupChat"))
													{	
														ce.setToPhoneNum(ce.getGroupid());
													}
													if(manage.selMsgListByUidAndToPhoneNum(ce.getToPhoneNum())!=0)
													{
														manage.updateMsgList(ce);
													}
													else
													{
														manage.addMsgList(ce);
													}
													// 关闭数据库 //
													manage.CloseDb(openDb);
													ConnectSocketTool.this.startTask();
													Intent intent = new Intent("mainActivity");
													Bundle bundle = new Bundle();
													bundle.putInt("msgId", msgId);
													bundle.putString("toPhoneNum", ce.getToPhoneNum());
													bundle.putInt("instruct", instruct);
													intent.putExtras(bundle);
													context.sendOrderedBroadcast(intent, null);
			
													// 重置 //
													datastate = false;
													maxpiclength = 100;
												}
											}
										}
										else
										{

											// Each short chunk is answered with "allerr". The
											// counter reaches 11 on the 11th short chunk, and the
											// 12th clears the pending message and the counter.
											if(countallerr>10)
											{
												datastate = false;
												maxpiclength = 100;
												countallerr=0;
											}
											else
											{
												countallerr++;
											}
											ConnectSocketTool.this.send("allerr");
										}
									}
	
								}
		
							}
						}
					}
					catch (Exception ex)
	   				{
						// Any failure while parsing or storing drops the current message; the loop
						// goes on with the next chunk.
						datastate = false;
						maxpiclength = 100;
	   				}
	    		}
			}
		};
		/** 添加群线程 **/
		Runnable addGroup=new Runnable()
		{
			// Fetches the group from the web service and stores it. It reads tempGroupid once, so
			// a second 102 that arrives before this runs can overwrite the id.
			public void run() 
			{
				try 
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("userName", MyApplication.getInstance() .getLocalLoginInfo().get("name").toString());
					map.put("theKey", MyApplication.getInstance() .getLocalLoginInfo().get("theKey").toString());
					
					map.put("groupNum", tempGroupid);
					
					// Sends the logged-in user's name and key with the group number; a null result
					// is reported as a failure.
					SoapObject result= wb.sop(map, WebServiceEntity.getGetGroup());
					if(result!=null)
					{
						// Property 0 is the list of groups; only items with exactly 13 properties
						// are used, and any others are skipped.
						SoapObject so=(SoapObject) result.getProperty(0);
						for(int i=0;i<so.getPropertyCount();i++)
						{
							SoapObject object= (SoapObject) so.getProperty(i);
							int count=object.getPropertyCount();
							if(count==13)
							{
								GroupEntity ge;
								
								// ksoap2 renders an empty element as "anyType{}", so field 2 (the
								// picture URL) becomes an empty string in that case.
								if(object.getProperty(2).toString().equals("anyType{}"))
								{
									ge=new GroupEntity(
														object.getProperty(0).toString(),
														object.getProperty(1).toString(),
														"",
														object.getProperty(3).toString(),
														object.getProperty(4).toString(),
														object.getProperty(5).toString(),
														object.getProperty(6).toString(),
														object.getProperty(7).toString(),
														object.getProperty(8).toString(),
														object.getProperty(9).toString(),
														object.getProperty(10).toString(),
														object.getProperty(11).toString(),
														object.getProperty(12).toString()
														);
								}
								else
								{
									ge=new GroupEntity(
											object.getProperty(0).toString(),
											object.getProperty(1).toString(),
											object.getProperty(2).toString(),
											object.getProperty(3).toString(),
											object.getProperty(4).toString(),
											object.getProperty(5).toString(),
											object.getProperty(6).toString(),
											object.getProperty(7).toString(),
											object.getProperty(8).toString(),
											object.getProperty(9).toString(),
											object.getProperty(10).toString(),
											object.getProperty(11).toString(),
											object.getProperty(12).toString()
											);
									}
								// A non-empty URL is replaced by the value downloadPic returns.
								if(!ge.getPicUrl().equals(""))
								{
									//获取图片
									String img = pt.downloadPic(ge.getPicUrl());
									ge.setPicUrl(img);
								}else{
									ge.setPicUrl("");
								}
								ge.setTheManGroup(ge.getUserName());
								// 添加群信息 //
								SQLiteDatabase db = manage.openDb();
								manage.addGroupData(ge);
								manage.CloseDb(db);
								System.out.println("____Socket添加群_________"+"成功"+"__________________");
								Intent intent = new Intent("gxq");
								context.sendOrderedBroadcast(intent, null);
							}
						}
						
					}else{
						System.out.println("____Socket添加群_________"+"失败"+"__________________");
					}
				} catch (Exception e) {
					System.out.println("____Socket添加群_________"+"失败"+"__________________");
					
					e.printStackTrace();
				}
				finally
				{
					// Cleared even after a failure, so the next 102 sets a new id.
					tempGroupid = "";// 重置
				}
			}
		};

	/**
	 *发送 字节
	 * **/
	public  Boolean  sendbyte(byte[] str)
    {

		// Unlike send, a write failure here only returns false and does not close the connection.
		try
		{
			out.write(str);
			out.flush(); 
		}
		catch (Exception se)
		{
			return false;
		}
		return true;
    }

	/** 解析数据长度 **/
	private static int parseLength(String value)
	{
		// Throws NumberFormatException for negative values as well as for non-numbers; the
		// reader's catch then resets the message state.
		int length = Integer.parseInt(value);
		if (length < 0)
		{
			throw new NumberFormatException(value);
		}
		return length;
	}

	/**
	 * Heartbeat timing in ms: lastSendTime is the time of the last heartbeat, 0 makes the first
	 * run send at once, and checkDelay is the short wait when it is too early.
	 */
	long lastSendTime=0;
	long checkDelay=10;
	long keepAliveDelay=2000;
	/**
	 *发送
	 * **/
    public boolean send(String str)
    {
    	// Every text frame and heartbeat passes through here; a false return means the connection
    	// has been closed.
    	try
		{
    		System.out.println("APP向服务器发送的文本长度:"+str.length());
			// Encodes with the platform default charset and adds no length or delimiter, so the
			// server must separate the frames.
			out.write(str.getBytes());
			out.flush(); 
		}
		catch (Exception se)
		{
			// Closing on failure stops the reader thread and, unless stopped is set, keeps a
			// heartbeat that will reconnect.
			this.close();
            return false;
		}
    	return true;
    }
    /**
	 *结束连接
	 * **/
    public void close()
    {
        // Clearing clWhile first ends the reader loop. At the end the heartbeat is kept, or
        // started if it was paused mid-frame, so a later failed "0" calls ConnectionSocket; after
        // logout (stopped) it is cancelled instead.
        clWhile = false;
        try
        {
            if (socket != null)
            {
                socket.close();
                socket = null;
            }
            if (in != null)
            {
            	in.close();
            	in = null;
            }
            if (out != null)
            {
            	out.close();
            	out = null;
            }
            // 掉线时保留心跳，由心跳重连（收数据时心跳已停，重新开启）；退出登录才停止心跳
            if (stopped) stopTask();
            else if (timer == null) startTask();
        }
        catch (Exception e)
        {}
    }
}
