#!/usr/bin/env python3
"""Stand-in for the app's servers, which cannot be reached from here (start it with start.sh).

On 127.0.0.1, over HTTPS with the certificate start.sh makes:
  port 443, by Host header:
    ocr-server.example   /freeocr/getAccessKey.php, performGeneralOCR.php, performTableOCR.php,
                         performLanguageDetection.php, performTranslation.php
    api.example          /freeocr/getNewestAPKVersionCode.php
    cos.<region>.example the object storage the COS SDK stand-in (stubs/java) talks to:
                         PUT/GET/HEAD /<bucket>/<key>, files kept under <state>/cos/
  port 7444: POST of a multipart form whose part "file" is an HTML file -> DOCX bytes.

Real work where a served package does it: OCR with tesseract (chi_sim+eng) on the stored image,
HTML -> DOCX with pandoc. Translation and language detection have no served package: plain
stand-ins (the translation is the source text tagged with the target language; the language is
guessed from the script of the text).
"""

import argparse
import email.parser
import email.policy
import hashlib
import json
import os
import re
import ssl
import subprocess
import sys
import tempfile
import threading
import time
import unicodedata
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, unquote_plus, urlsplit

STATE_DIR = None
PROJECT_ROOT = None
HTTPS_PORT = 443


# ---------------------------------------------------------------- requests

def lenient_query(raw, names):
    """Query values as the app sends them: not URL-encoded, so a value may hold '&' or '='.

    A new parameter starts only at '&<known name>=' (or at the start); everything up to the next
    such start is the value. Unknown layouts fall back to the ordinary parser.
    """
    pattern = re.compile(r"(?:^|&)(" + "|".join(re.escape(n) for n in names) + r")=")
    matches = list(pattern.finditer(raw))
    if not matches:
        return {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
    values = {}
    for i, m in enumerate(matches):
        end = matches[i + 1].start() if i + 1 < len(matches) else len(raw)
        values.setdefault(m.group(1), unquote_plus(raw[m.end():end]))
    return values


def is_wide(ch):
    return unicodedata.east_asian_width(ch) in ("W", "F")


def join_words(words):
    """Words of one line: a space between two words unless either side is a CJK (wide) character."""
    text = ""
    for word in words:
        if text and not is_wide(text[-1]) and not is_wide(word[0]):
            text += " "
        text += word
    return text


def guess_language(text):
    counts = {"zh": 0, "ja": 0, "ko": 0, "ru": 0, "en": 0}
    for ch in text:
        name = unicodedata.name(ch, "")
        if "HIRAGANA" in name or "KATAKANA" in name:
            counts["ja"] += 1
        elif "HANGUL" in name:
            counts["ko"] += 1
        elif "CJK" in name:
            counts["zh"] += 1
        elif "CYRILLIC" in name:
            counts["ru"] += 1
        elif ch.isalpha():
            counts["en"] += 1
    if counts["ja"]:
        return "ja"
    best = max(counts, key=counts.get)
    return best if counts[best] else "en"


# ---------------------------------------------------------------- storage

def storage_file(path):
    """Local file of an object path '/<bucket>/<key...>' (percent-encoded as sent)."""
    parts = [unquote(p) for p in path.split("/") if p]
    if len(parts) < 2 or any(p in (".", "..") or "/" in p or "\\" in p for p in parts):
        return None
    return os.path.join(STATE_DIR, "cos", *parts)


def is_cos_host(host):
    return host.startswith("cos.") and host.endswith(".example")


def image_file_of(image_url):
    """The stored file an imageUrl names, or None when it names no stored object."""
    url = urlsplit(image_url.strip())
    if not is_cos_host((url.hostname or "").lower()):
        return None
    path = storage_file(url.path)
    return path if path and os.path.isfile(path) else None


# ---------------------------------------------------------------- OCR

def ocr_lines(image_path):
    """Lines of text tesseract finds: (text, confidence 0-100, left, top, width, height, paragraph).

    Read with Chinese first; a page in which that finds no Chinese at all is read again with
    English first, which recognises Latin text better (and rates it more surely)."""
    lines = tesseract_lines(image_path, "chi_sim+eng")
    if lines and not any(is_wide(ch) for line in lines for ch in line[0]):
        lines = tesseract_lines(image_path, "eng+chi_sim") or lines
    return lines


def tesseract_lines(image_path, languages):
    done = subprocess.run(["tesseract", image_path, "stdout", "-l", languages, "tsv"],
                          capture_output=True, timeout=300)
    if done.returncode != 0:
        raise RuntimeError(done.stderr.decode("utf-8", "replace").strip())
    lines = {}
    order = []
    paragraphs = {}
    for row in done.stdout.decode("utf-8", "replace").splitlines()[1:]:
        cols = row.split("\t")
        if len(cols) < 12 or cols[0] != "5":
            continue
        text = cols[11].strip()
        conf = float(cols[10])
        if not text or conf < 0:
            continue
        key = tuple(int(c) for c in cols[1:5])
        left, top, width, height = (int(c) for c in cols[6:10])
        if key not in lines:
            lines[key] = []
            order.append(key)
            paragraphs.setdefault(key[:3], len(paragraphs) + 1)
        lines[key].append((text, conf, left, top, left + width, top + height))
    result = []
    for key in order:
        words = lines[key]
        left = min(w[2] for w in words)
        top = min(w[3] for w in words)
        right = max(w[4] for w in words)
        bottom = max(w[5] for w in words)
        confidence = int(round(sum(w[1] for w in words) / len(words)))
        result.append((join_words([w[0] for w in words]), max(0, min(100, confidence)),
                       left, top, right - left, bottom - top, paragraphs[key[:3]]))
    return result


def polygon(left, top, width, height):
    return [{"X": left, "Y": top}, {"X": left + width, "Y": top},
            {"X": left + width, "Y": top + height}, {"X": left, "Y": top + height}]


def failed(code, message):
    return {"Error": {"Code": code, "Message": message}, "RequestId": str(uuid.uuid4())}


def general_ocr(image_url):
    path = image_file_of(image_url)
    if path is None:
        return failed("FailedOperation.DownloadError", "no stored image at " + image_url)
    try:
        lines = ocr_lines(path)
    except (RuntimeError, subprocess.TimeoutExpired) as e:
        return failed("FailedOperation.ImageDecodeFailed", str(e))
    if not lines:
        return failed("FailedOperation.ImageNoText", "no text was found in the image")
    detections = [{
        "DetectedText": text,
        "Confidence": conf,
        "Polygon": polygon(left, top, width, height),
        "AdvancedInfo": json.dumps({"Parag": {"ParagNo": parag}}),
        "ItemPolygon": {"X": left, "Y": top, "Width": width, "Height": height},
        "Words": [],
        "WordCoordPoint": [],
    } for text, conf, left, top, width, height, parag in lines]
    return {"TextDetections": detections, "Language": guess_language("".join(l[0] for l in lines)),
            "Angel": 0.0, "PdfPageSize": 0, "RequestId": str(uuid.uuid4())}


def table_ocr(image_url):
    """Each recognised line as one row of a one-column table."""
    result = general_ocr(image_url)
    if "Error" in result:
        return result
    cells = [{"ColTl": 0, "RowTl": row, "ColBr": 1, "RowBr": row + 1, "Text": d["DetectedText"],
              "Type": "body", "Confidence": d["Confidence"], "Polygon": d["Polygon"]}
             for row, d in enumerate(result["TextDetections"])]
    return {"TableDetections": [{"Cells": cells, "Type": 1}], "RequestId": result["RequestId"]}


# ---------------------------------------------------------------- other endpoints

def access_key(uuid_value):
    return hashlib.sha256(("stand-in access key:" + uuid_value).encode("utf-8")).hexdigest()[:32]


def newest_version_code():
    """target/stub-server/newest-version-code, else $STUB_NEWEST_VERSION_CODE, else the app's own
    android:versionCode (0 when the manifest declares none, as Android then reports), so by
    default the app is up to date."""
    override = os.path.join(STATE_DIR, "newest-version-code")
    if os.path.isfile(override):
        with open(override, encoding="utf-8") as f:
            return f.read().strip()
    if os.environ.get("STUB_NEWEST_VERSION_CODE"):
        return os.environ["STUB_NEWEST_VERSION_CODE"].strip()
    manifest = os.path.join(PROJECT_ROOT, "src", "main", "AndroidManifest.xml")
    if os.path.isfile(manifest):
        with open(manifest, encoding="utf-8") as f:
            m = re.search(r'android:versionCode\s*=\s*"(\d+)"', f.read())
        if m:
            return m.group(1)
    return "0"


def html_to_docx(html_bytes):
    with tempfile.TemporaryDirectory(prefix="stub-docx-") as tmp:
        source = os.path.join(tmp, "in.html")
        target = os.path.join(tmp, "out.docx")
        with open(source, "wb") as f:
            f.write(html_bytes)
        done = subprocess.run(["pandoc", "-f", "html", "-t", "docx", "-o", target, source],
                              capture_output=True, timeout=300)
        if done.returncode != 0:
            raise RuntimeError(done.stderr.decode("utf-8", "replace").strip())
        with open(target, "rb") as f:
            return f.read()


def form_file(content_type, body):
    """The 'file' part of a multipart/form-data body (else the first part with a file name, else
    the first part), or None."""
    message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n" + body)
    if not message.is_multipart():
        return None
    parts = list(message.iter_parts())
    if not parts:
        return None

    def dispositions(part):
        return " ; ".join(str(v) for v in part.get_all("Content-Disposition", []))

    for part in parts:
        if re.search(r'(?:^|[;\s])name="?file"?(?:[;\s]|$)', dispositions(part)):
            return part.get_payload(decode=True)
    for part in parts:
        if "filename=" in dispositions(part):
            return part.get_payload(decode=True)
    return parts[0].get_payload(decode=True)


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "stub-server"

    def log_message(self, fmt, *args):
        headers = getattr(self, "headers", None)
        host = headers.get("Host", "-") if headers else "-"
        sys.stderr.write("%s %s %s\n" % (time.strftime("%H:%M:%S"), host, fmt % args))

    def parse_request(self):
        # values are not URL-encoded by the app: percent-encode raw spaces and non-ASCII bytes in
        # the request target so that they neither split the request line nor lose their UTF-8
        line = self.raw_requestline.rstrip(b"\r\n")
        method, _, rest = line.partition(b" ")
        target, _, version = rest.rpartition(b" ")
        if version.startswith(b"HTTP/"):
            target = re.sub(rb"[^\x21-\x7e]", lambda m: b"%%%02X" % m.group()[0], target)
            self.raw_requestline = method + b" " + target + b" " + version + b"\r\n"
        return super().parse_request()

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            body = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return body
                body += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send(self, status, body, content_type="text/plain; charset=utf-8"):
        if isinstance(body, str):
            body = body.encode("utf-8")
        elif not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
            content_type = "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def host(self):
        return self.headers.get("Host", "").rsplit(":", 1)[0].strip("[]").lower()

    def do_GET(self):
        self.dispatch()

    def do_HEAD(self):
        self.dispatch()

    def do_PUT(self):
        self.dispatch()

    def do_POST(self):
        self.dispatch()

    def dispatch(self):
        try:
            if self.server.server_port != HTTPS_PORT:
                return self.docx()
            host = self.host()
            if is_cos_host(host):
                return self.storage()
            path, _, query = self.path.partition("?")
            if host == "api.example" and path == "/freeocr/getNewestAPKVersionCode.php":
                return self.send(200, newest_version_code())
            if host == "ocr-server.example" and self.command in ("GET", "HEAD"):
                return self.ocr_server(path, query)
            self.send(404, "not served here: %s %s%s\n" % (self.command, host, path))
        except Exception as e:  # answer instead of dropping the connection
            self.log_message("error: %r", e)
            self.send(500, "stand-in server error: %s\n" % e)

    def ocr_server(self, path, query):
        if path == "/freeocr/getAccessKey.php":
            q = lenient_query(query, ["sign", "uuid"])
            return self.send(200, access_key(q.get("uuid", "")))
        if path in ("/freeocr/performGeneralOCR.php", "/freeocr/performTableOCR.php"):
            q = lenient_query(query, ["uuid", "imageUrl", "key"])
            job = general_ocr if path.endswith("GeneralOCR.php") else table_ocr
            return self.send(200, job(q.get("imageUrl", "")))
        if path == "/freeocr/performTranslation.php":
            q = lenient_query(query, ["uuid", "sourceText", "sourceLanguage", "targetLanguage", "key"])
            source, target = q.get("sourceLanguage", ""), q.get("targetLanguage", "")
            return self.send(200, {"TargetText": "[%s] %s" % (target, q.get("sourceText", "")),
                                   "Source": source, "Target": target, "RequestId": str(uuid.uuid4())})
        if path == "/freeocr/performLanguageDetection.php":
            q = lenient_query(query, ["uuid", "text", "sourceText", "key"])
            text = q.get("text", q.get("sourceText", ""))
            return self.send(200, {"Lang": guess_language(text), "RequestId": str(uuid.uuid4())})
        self.send(404, "no such endpoint: %s\n" % path)

    def storage(self):
        path = self.path.partition("?")[0]
        local = storage_file(path)
        if local is None:
            self.read_body()
            return self.send(400, "expected /<bucket>/<key>, got %s\n" % path)
        if self.command == "PUT":
            body = self.read_body()
            refusal = self.credential_refusal(path)
            if refusal:
                return self.send(403, refusal)
            os.makedirs(os.path.dirname(local), exist_ok=True)
            with open(local, "wb") as f:
                f.write(body)
            return self.send(200, "")
        if self.command in ("GET", "HEAD"):
            refusal = self.credential_refusal(path)
            if refusal:
                return self.send(403, refusal)
            if not os.path.isfile(local):
                return self.send(404, "NoSuchKey: %s\n" % path)
            with open(local, "rb") as f:
                return self.send(200, f.read(), "application/octet-stream")
        self.read_body()
        self.send(405, "method not allowed\n")

    def credential_refusal(self, path):
        """Why the request's signature (made by the SDK stand-in's credential provider) is not
        accepted, or None: it must be present and its time window must hold now."""
        auth = {k: v[0] for k, v in parse_qs(self.headers.get("Authorization", "")).items()}
        if not auth.get("ak") or not auth.get("signature"):
            return "AccessDenied: request not signed\n"
        start, _, end = auth.get("time", "").partition("-")
        now = time.time()
        if not (start.isdigit() and end.isdigit() and int(start) - 60 <= now <= int(end)):
            return "AccessDenied: credential expired or not yet valid\n"
        return None

    def docx(self):
        if self.command != "POST":
            return self.send(405, "POST an HTML file as form part 'file'\n")
        html = form_file(self.headers.get("Content-Type", ""), self.read_body())
        if html is None:
            return self.send(400, "expected multipart/form-data with a part 'file'\n")
        self.send(200, html_to_docx(html),
                  "application/vnd.openxmlformats-officedocument.wordprocessingml.document")



class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        # a client that drops the connection or refuses the certificate: one line, no traceback
        error = sys.exc_info()[1]
        if isinstance(error, (ssl.SSLError, ConnectionError)):
            sys.stderr.write("%s connection from %s:%d ended: %s\n"
                             % (time.strftime("%H:%M:%S"), client_address[0], client_address[1], error))
        else:
            super().handle_error(request, client_address)


def serve(port, context, bind):
    server = Server((bind, port), Handler)
    # the TLS handshake happens in the request thread, on the first read
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    thread = threading.Thread(target=server.serve_forever, name="port-%d" % port, daemon=True)
    thread.start()
    return server


def main():
    global STATE_DIR, PROJECT_ROOT, HTTPS_PORT
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--project-root", default=os.path.dirname(os.path.dirname(here)))
    parser.add_argument("--state-dir", help="default: <project root>/target/stub-server")
    parser.add_argument("--bind", default="127.0.0.1")
    parser.add_argument("--https-port", type=int, default=443)
    parser.add_argument("--docx-port", type=int, default=7444)
    args = parser.parse_args()
    PROJECT_ROOT = os.path.abspath(args.project_root)
    STATE_DIR = os.path.abspath(args.state_dir or os.path.join(PROJECT_ROOT, "target", "stub-server"))
    HTTPS_PORT = args.https_port
    context = ssl.create_default_context(ssl.Purpose.CLIENT_AUTH)
    context.load_cert_chain(os.path.join(STATE_DIR, "cert.pem"), os.path.join(STATE_DIR, "key.pem"))
    os.makedirs(os.path.join(STATE_DIR, "cos"), exist_ok=True)
    serve(args.https_port, context, args.bind)
    serve(args.docx_port, context, args.bind)
    sys.stderr.write("stub server on %s:%d and :%d, state in %s\n"
                     % (args.bind, args.https_port, args.docx_port, STATE_DIR))
    sys.stderr.flush()
    threading.Event().wait()


if __name__ == "__main__":
    main()
