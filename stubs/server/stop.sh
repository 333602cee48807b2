#!/usr/bin/env bash
# Stops the stand-in server that start.sh started (by the pid in target/stub-server/server.pid).
set -euo pipefail
PIDFILE="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)/target/stub-server/server.pid"
if [ -s "$PIDFILE" ]; then
  pid="$(cat "$PIDFILE")"
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 1 50); do
      kill -0 "$pid" 2>/dev/null || break
      sleep 0.1
    done
    echo "stub server stopped (pid $pid)"
  fi
  rm -f "$PIDFILE"
fi
