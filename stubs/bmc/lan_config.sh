#!/bin/sh
# BMC stand-in: LAN configuration program for ipmi_sim (named by lan_config_program in lan.conf).
# ipmi_sim calls it as: lan_config.sh get <parm>...   (answer one "<parm>:<value>" line each)
#                   or: lan_config.sh set <parm> <value>...
# parms: ip_addr ip_addr_src mac_addr subnet_mask default_gw_ip_addr default_gw_mac_addr backup_gw_ip_addr
# backup_gw_mac_addr. Values set are kept in $BMC_STATE_DIR/state/lan/<parm> (start.sh clears them), so
# Set LAN Configuration Parameters changes what the next Get returns; until then the defaults below hold.
dir=${BMC_STATE_DIR:-/tmp/superblade-bmc}/state/lan
mkdir -p "$dir"
op=$1
shift
default() {
	case $1 in
	ip_addr) echo 192.168.1.50 ;;
	ip_addr_src) echo static ;;
	mac_addr) echo 00:25:90:aa:bb:cc ;;
	subnet_mask) echo 255.255.255.0 ;;
	default_gw_ip_addr) echo 192.168.1.1 ;;
	default_gw_mac_addr) echo 00:25:90:00:00:01 ;;
	*) case $1 in *mac*) echo 00:00:00:00:00:00 ;; *) echo 0.0.0.0 ;; esac ;;
	esac
}
case $op in
get)
	for p in "$@"; do
		if [ -f "$dir/$p" ]; then echo "$p:$(cat "$dir/$p")"; else echo "$p:$(default "$p")"; fi
	done
	;;
set)
	while [ -n "$1" ]; do
		echo "$2" > "$dir/$1"
		shift 2
	done
	;;
check)
	;;
esac
exit 0
