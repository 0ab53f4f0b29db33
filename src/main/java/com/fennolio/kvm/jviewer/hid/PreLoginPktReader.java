/*
 * Reads the seven-byte IVTP header that arrives before login, from a socket channel either
 * directly or through an SSLWrapper, and hands the parsed header to the KVMClient. The constructor
 * wraps one fixed seven-byte array in a ByteBuffer that every read fills, and m_hdrIx counts the
 * bytes received so far. initialize() must run before each readPreLoginPkt call, because the read
 * clears the buffer but keeps adding to m_hdrIx.
 */
package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.communication.SSLWrapper;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Class:		PreLoginPktReader
 * Description:	 Used by KVMClient to get the pre-login IVTP packet from the IO channel
 */
public class PreLoginPktReader {
	private KVMClient m_client;
	/**
	 * Fixed at seven bytes, the header size the read loop checks against; the ByteBuffer in the
	 * next field views this same array.
	 */
	private byte[] m_pktBuf;
	private ByteBuffer m_pktByteBuf;
	private IVTPPktHdr m_pktHdr;
	/**
	 * Running count of header bytes received; completion is judged by this count, not by the
	 * buffer position.
	 */
	private int m_hdrIx;
	
	// Constructor
	public PreLoginPktReader(KVMClient client) {
		m_client = client;
		m_pktBuf = new byte[7];
		m_pktByteBuf = ByteBuffer.wrap(m_pktBuf);
		m_pktHdr = new IVTPPktHdr();
		m_hdrIx = 0;
	}
	
	// Initialize prior to start of packet reading and parsing
	public void 
	initialize()
	{
		m_hdrIx = 0;
		m_pktByteBuf.clear();
	}
	
	// Read the pre-login IVTP packet header
	public int		
	readPreLoginPkt(SocketChannel sockCh, SSLWrapper ssl_wrapper) 
	{
		Selector selector = null;
		
		try {
			selector = Selector.open();
		} catch (IOException e) {
			Debug.out.println("Could not open selector " + e);
			return -1;
		}
		
		try {
			// Reads wait on this selector with a 30-second timeout, so each wait ends either with
			// data ready or with the loop giving up.
			sockCh.register(selector, SelectionKey.OP_READ);
		} catch (ClosedChannelException e) {
			Debug.out.println("Could not register selector for the socket channel " + e);
			try { selector.close(); } catch (Exception ex) {};
			return -1;
		}

		try {
			m_pktByteBuf.clear();
			while (true) {
					if (ssl_wrapper != null)
					{
						// Bytes the wrapper has already decrypted are drained first; the socket is
						// waited on only once the wrapper holds none.
						if (ssl_wrapper.GetBytesRemaining() > 0)
						{
							m_hdrIx += ssl_wrapper.GetBytes(m_pktByteBuf);
						}
						else
						{
							int ret = selector.select(30000);
							if (ret == 0)
							{
								Debug.out.println("PreLoginPkt: socket Timedout");	
								break;
							}
							else
							{
								// The wrapper's read buffer is emptied before the next record is
								// pulled, and a nonzero read result ends the loop.
								ssl_wrapper.resetReadBuffer();
								if (ssl_wrapper.read() != 0)
								{
									Debug.out.println("Error while reading Video SSL socket\n");
									break;
								}
								
							}
						}
					}
					else 
					{
						int ret = selector.select(30000);
						if(ret == 0)
						{
							Debug.out.println("PreLoginPkt: socket Timedout");	
							break;
						}
						else
						{
							int bytesRead = sockCh.read(m_pktByteBuf);
							if (bytesRead < 0)
							{
								// Peer closed the connection
								Debug.out.println("PreLoginPkt: socket closed");
								break;
							}
							m_hdrIx += bytesRead;
						}
					}
				// Exactly seven counted bytes lead to parsing the header; a timeout, a closed peer
				// or a read error leaves the loop earlier without parsing.
				if (7 < m_hdrIx) {
					//We should have received only 7 bytes and got more than that
					//Hence return -1
					Debug.out.println("PreLoginPkt:Length received more than IVTP Packet size");
					break;
				} else if (7 == m_hdrIx) {
					m_pktHdr.set(m_pktByteBuf);
					m_client.m_pktPreLoginHdr = m_pktHdr;
					// The packet is complete
					break;
				}
		    }
			
			sockCh.keyFor(selector).cancel();
			selector.close();
			
			// The result comes from the client's field, which this method sets only on the
			// seven-byte path: 0 when it holds a header, -1 when it is null.
			return (m_client.m_pktPreLoginHdr == null)?-1:0;
		} catch (Exception ex) {
			Debug.out.println("HID_HDR_RDR " + ex);
			return -1;
		 }
	}
}
