#!/usr/bin/env python3
# BMC stand-in: the host's serial console behind Serial over LAN. ipmi_sim (lan.conf: sol "tcp:127.0.0.1:9623")
# connects here as to the host's serial port. The host shows its login prompt every 2 seconds, which reaches an
# active SOL session; what arrives from the SOL client is echoed back, as a terminal does.
# Started and stopped with ipmi_sim by start.sh / stop.sh.
import select
import socket
import sys

port = int(sys.argv[1]) if len(sys.argv) > 1 else 9623
srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
srv.bind(("127.0.0.1", port))
srv.listen(1)
while True:
	conn, _ = srv.accept()
	try:
		while True:
			if select.select([conn], [], [], 2.0)[0]:
				data = conn.recv(256)
				if not data:
					break
				conn.sendall(data)
			else:
				conn.sendall(b"\r\nStand-in host login: ")
	except OSError:
		pass
	conn.close()
