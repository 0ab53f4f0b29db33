#!/bin/sh
# BMC stand-in: chassis control program for ipmi_sim (named by chassis_control in lan.conf).
# ipmi_sim calls it as: chassis_control.sh <mc> get <parm>...   or   chassis_control.sh <mc> set <parm> <value>...
# The power state is kept in $BMC_STATE_DIR/power (1 = on, 0 = off), so Chassis Control really changes what
# Get Chassis Status reports (soft shutdown turns it off); boot device and identify are kept the same way.
dir=${BMC_STATE_DIR:-/tmp/superblade-bmc}
mkdir -p "$dir"
shift            # the MC address
op=$1
shift
case $op in
get)
	while [ -n "$1" ]; do
		case $1 in
		power) echo "power:$(cat "$dir/power" 2>/dev/null || echo 1)" ;;
		boot) echo "boot:$(cat "$dir/boot" 2>/dev/null || echo default)" ;;
		esac
		shift
	done
	;;
set)
	while [ -n "$1" ]; do
		parm=$1; val=$2; shift 2
		case $parm in
		power) echo "$val" > "$dir/power" ;;
		reset) echo 1 > "$dir/power" ;;
		# soft shutdown: there is no OS to ask, so the host goes off at once
		shutdown) echo 0 > "$dir/power" ;;
		boot) echo "$val" > "$dir/boot" ;;
		# identify <interval> <force>
		identify) echo "$val $1" > "$dir/identify"; shift ;;
		esac
	done
	;;
check)
	;;
esac
exit 0
