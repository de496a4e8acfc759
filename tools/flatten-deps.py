#!/usr/bin/env python3
"""Dev-time tool: writes the flattened Android dependency list into pom.xml.

Maven can't take AndroidX POMs as published (hard version ranges, AAR dependencies
without <type>, KMP roots without an artifact). This resolves the way Gradle does
(highest requested version wins) and writes every library of the closure as a direct
dependency with its real type and a *:* exclusion, between the BEGIN/END markers.
Spec lines: G:A:V (top level), pin G:A:V, skip G:A, map G:A G:A2 (KMP root -> artifact).
Usage: python3 tools/flatten-deps.py tools/android-deps.txt pom.xml
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (1, p) for p in re.split(r"[.\-]", v)]


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>" for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
                    f"<groupId>x</groupId><artifactId>x</artifactId><version>1</version><packaging>pom</packaging>"
                    f"<dependencies>{deps}</dependencies></project>")
        r = subprocess.run(["mvn", "-B", "-q", "dependency:resolve"], cwd=d, capture_output=True, text=True)
        if r.returncode and len(gavs) > 1:
            for x in gavs:
                fetch([x])
        elif r.returncode:
            print("not served / POM missing:", ":".join(gavs[0]), file=sys.stderr)


def text(e, tag, props):
    x = e.find(NS + tag)
    if x is None or x.text is None:
        return None
    s = x.text.strip()
    return re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)


def read_pom(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    props = {"project.version": v, "version": v, "project.groupId": g}
    pr = root.find(NS + "properties")
    if pr is not None:
        for c in pr:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    packaging = text(root, "packaging", props) or "jar"
    deps = []
    ds = root.find(NS + "dependencies")
    for d in (ds if ds is not None else []):
        scope = text(d, "scope", props) or "compile"
        if scope not in ("compile", "runtime") or (text(d, "optional", props) == "true"):
            continue
        dv = text(d, "version", props)
        if not dv or "$" in dv:
            continue
        dv = dv.strip("[]()").split(",")[0]
        deps.append((text(d, "groupId", props), text(d, "artifactId", props), dv))
    return packaging, deps


def main(spec, pom):
    top, pins, skips, maps = [], {}, set(), {}
    for line in open(spec):
        w = line.split("#")[0].split()
        if not w:
            continue
        if w[0] == "pin":
            g, a, v = w[1].split(":"); pins[(g, a)] = v
        elif w[0] == "skip":
            skips.add(tuple(w[1].split(":")))
        elif w[0] == "map":
            maps[tuple(w[1].split(":"))] = tuple(w[2].split(":"))
        else:
            top.append(tuple(w[0].split(":")))
    want = {}
    for g, a, v in top:
        want[(g, a)] = v
    done = {}
    while True:
        for ga in list(want):
            if ga in pins:
                want[ga] = pins[ga]
        todo = [(g, a, v) for (g, a), v in want.items() if done.get((g, a)) != v and (g, a) not in skips]
        if not todo:
            break
        fetch(todo)
        for g, a, v in todo:
            done[(g, a)] = v
            info = read_pom(g, a, v)
            if info is None:
                continue
            for dg, da, dv in info[1]:
                if (dg, da) in skips:
                    continue
                dg, da = maps.get((dg, da), (dg, da))
                if (dg, da) not in want or vkey(dv) > vkey(want[(dg, da)]):
                    want[(dg, da)] = dv
    out = []
    for (g, a), v in sorted(want.items()):
        if (g, a) in skips:
            continue
        info = read_pom(g, a, v)
        if info is None:
            print("skipped, no POM:", f"{g}:{a}:{v}", file=sys.stderr)
            continue
        typ = "aar" if info[0] == "aar" else "jar"
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   + (f"<type>{typ}</type>" if typ != "jar" else "")
                   + "\n      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    s = open(pom).read()
    s = re.sub(r"(<!-- BEGIN flattened android deps -->\n).*?(\s*<!-- END flattened android deps -->)",
               lambda m: m.group(1) + "\n".join(out) + m.group(2), s, flags=re.S)
    open(pom, "w").write(s)
    print(len(out), "dependencies written")


if __name__ == "__main__":
    main(*sys.argv[1:3])
