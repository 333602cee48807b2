#!/usr/bin/env bash
# Starts the stand-in for the app's servers (stub_server.py: ocr-server.example, its :7444 DOCX
# converter, api.example and the COS object storage at cos.ap-nanjing.example) on 127.0.0.1:443
# and :7444, in the background. Idempotent: a server already answering is left running.
# Makes, under target/stub-server/ (kept when present):
#   cert.pem, key.pem   self-signed certificate for the names below
#   truststore.p12      PKCS12 trust store holding it (password changeit) for -Djavax.net.ssl.trustStore
#   hosts               the names mapped to 127.0.0.1, for -Djdk.net.hosts.file
#   server.pid, server.log
# Needs python3, openssl, keytool (JDK), tesseract-ocr + tesseract-ocr-chi-sim, pandoc; root for port 443.
set -euo pipefail
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
STATE="$ROOT/target/stub-server"
NAMES="ocr-server.example api.example cos.ap-nanjing.example"
mkdir -p "$STATE"
cd "$STATE"

if [ ! -s cert.pem ] || [ ! -s key.pem ] || [ "$(cat names 2>/dev/null)" != "$NAMES" ]; then
  san="IP:127.0.0.1"
  for name in $NAMES; do san="DNS:$name,$san"; done
  openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -subj "/CN=ocr-server.example" \
    -addext "subjectAltName=$san" -keyout key.pem -out cert.pem 2>/dev/null
  rm -f truststore.p12
  echo "$NAMES" > names
fi
if [ ! -s truststore.p12 ]; then
  keytool -importcert -noprompt -alias stub-server -file cert.pem -keystore truststore.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
# With jdk.net.hosts.file the JVM resolves only what the file names: keep localhost and this
# machine's own name resolvable too.
echo "127.0.0.1 localhost $(python3 -c 'import socket; print(socket.gethostname())') $NAMES" > hosts

answers() {
  python3 - "$STATE/cert.pem" <<'PY'
import socket, ssl, sys
context = ssl.create_default_context(cafile=sys.argv[1])
try:
    for host, port, path in (("api.example", 443, "/freeocr/getNewestAPKVersionCode.php"),
                             ("ocr-server.example", 7444, "/")):
        with socket.create_connection(("127.0.0.1", port), 3) as raw:
            with context.wrap_socket(raw, server_hostname=host) as tls:
                tls.sendall(("GET %s HTTP/1.1\r\nHost: %s\r\nConnection: close\r\n\r\n" % (path, host)).encode())
                if not tls.recv(16).startswith(b"HTTP/1."):
                    sys.exit(1)
except OSError:
    sys.exit(1)
PY
}

if [ -s server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null && answers; then
  echo "stub server already running (pid $(cat server.pid))"
  exit 0
fi

setsid python3 "$ROOT/stubs/server/stub_server.py" --project-root "$ROOT" --state-dir "$STATE" \
  >>server.log 2>&1 </dev/null &
echo $! > server.pid
for _ in $(seq 1 100); do
  if answers; then
    echo "stub server running (pid $(cat server.pid)); log: $STATE/server.log"
    exit 0
  fi
  if ! kill -0 "$(cat server.pid)" 2>/dev/null; then
    break
  fi
  sleep 0.2
done
echo "stub server did not start; see $STATE/server.log:" >&2
tail -n 20 server.log >&2
exit 1
