#!/usr/bin/env python3
# A stand-in for the Baidu translate API, the bookstore and the Ydx book source, on 127.0.0.1:18765.
import json, os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__)) + "/"
CATALOGUE = json.load(open(HERE + "catalogue.json", encoding="utf-8"))
BOOKS = {book["bookId"]: book for book in CATALOGUE["books"]}
WORDS = {"hello": "你好", "world": "世界", "good": "好", "morning": "早上"}


def translate(q):
    if not q.strip():
        return {"error_code": "54000", "error_msg": "PARAM_FROM_TO_OR_Q_EMPTY"}
    return {"from": "en", "to": "zh", "trans_result": [{"src": line, "dst": "".join(
        WORDS.get(word.lower(), word) for word in line.split())} for line in q.splitlines()]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        if url.path.startswith("/cover/"):
            return self.answer(200, open(HERE + "cover.png", "rb").read())
        if url.path == "/translate":
            return self.answer(200, translate(query.get("q", "")))
        if url.path == "/bookstore/recommend":
            return self.answer(200, [BOOKS.get(i, {"bookId": i, "bookType": 2}) for i in CATALOGUE["recommend"]])
        book = BOOKS.get(int(query.get("bookId", 0)))
        if book is None:
            return self.answer(404, {})
        if url.path.endswith(("/detail", "/contents")):
            return self.answer(200, book)
        chapter = next(c for c in book["contents"] if c["chapterId"] == int(query["chapterId"]))
        by_url = url.path == "/ydx/chapter" and book.get("byUrl")
        content = "http://127.0.0.1:18765/ydx/text?" + url.query if by_url else chapter["text"]
        self.answer(200, dict(chapter, mode=1 if by_url else 0, content=content))

    def answer(self, status, body):
        body = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass

ThreadingHTTPServer(("127.0.0.1", 18765), Handler).serve_forever()
