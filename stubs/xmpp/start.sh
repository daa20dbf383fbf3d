#!/bin/sh
# XMPP server replacement: installs (if missing) and starts Debian's prosody on 127.0.0.1:5222 for
# the domain im.example, with stubs/xmpp/prosody.cfg.lua and its data in /tmp/prosody-im.
# Run as root. A second call while it is running does nothing. Stop: prosodyctl --config /tmp/prosody-im/prosody.cfg.lua stop
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=/tmp/prosody-im
CFG=$DIR/prosody.cfg.lua

# true when 127.0.0.1:5222 accepts a connection (bash is always on Debian)
up() { bash -c 'exec 3<>/dev/tcp/127.0.0.1/5222' 2>/dev/null; }

if [ -f "$CFG" ] && prosodyctl --config "$CFG" status >/dev/null 2>&1 && up; then
	echo "prosody already running on 127.0.0.1:5222"
	exit 0
fi

if ! command -v prosodyctl >/dev/null 2>&1; then
	apt-get install -y prosody || { apt-get update && apt-get install -y prosody; }
fi
# the package's own instance (it would take port 5222)
if command -v systemctl >/dev/null 2>&1 && [ -d /run/systemd/system ]; then
	systemctl disable --now prosody >/dev/null 2>&1 || true
fi
if [ -f /run/prosody/prosody.pid ]; then
	prosodyctl stop >/dev/null 2>&1 || true
fi

mkdir -p "$DIR/data" "$DIR/certs"
cp "$HERE/prosody.cfg.lua" "$CFG"
chown -R prosody:prosody "$DIR"
prosodyctl --config "$CFG" start || true

i=0
until up; do
	i=$((i+1))
	if [ $i -gt 60 ]; then
		echo "prosody did not open 127.0.0.1:5222; see $DIR/data/prosody.log" >&2
		exit 1
	fi
	sleep 0.5
done
echo "prosody running on 127.0.0.1:5222 (im.example)"
