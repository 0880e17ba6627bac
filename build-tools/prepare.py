#!/usr/bin/env python3
"""Prepares the Maven build (run by exec-maven-plugin in generate-sources):
1. unpacks every AAR (classes.jar and libs/*.jar into target/classes, res/assets/R.txt/manifest into target/aar),
2. makes aapt v1 accept the AARs' res, merges the manifests, packs the resources with aapt and writes R.java
   for the app's packages and for every AAR package (ids from the linked symbols),
3. links the sources that the build compiles (all of src/main/java but build-excluded.txt) into target/src-main,
   the Hilt root package into target/src-root."""
import os, re, sys, shutil, zipfile, subprocess, glob
B = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(B, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ROOT_PKG = 'ch/belviria/daler/android'
APP_PACKAGE = 'ch.belviria.daler.android'
APP_R_PACKAGES = ['cz.dorvezo.gui', 'cz.dorvezo.gui.softphone', 'cz.dorvezo.cloudsoftphone', 'cz.dorvezo.libsoftphone',
                  'cz.dorvezo.android.reactive.softphone', 'cz.dorvezo.android.reactive',
                  'cz.dorvezo.android.reactive.softphone.compose.widgets',
                  'cz.dorvezo.android.reactive.softphone.compose.widgets.icon']

def stamp_ok(name, *inputs):
    s = os.path.join(T, '.' + name)
    if not os.path.exists(s): return False
    t = os.path.getmtime(s)
    for i in inputs:
        for root, _, fs in os.walk(i) if os.path.isdir(i) else [(os.path.dirname(i), [], [os.path.basename(i)])]:
            for f in fs:
                p = os.path.join(root, f)
                if os.path.exists(p) and os.path.getmtime(p) > t: return False
    return True

def stamp(name): open(os.path.join(T, '.' + name), 'w').close()

def unpack_aars():
    cp = open(os.path.join(T, 'aar-classpath.txt')).read().strip()
    aars = [p for p in cp.split(os.pathsep) if p.endswith('.aar')]
    out = os.path.join(T, 'aar'); classes = os.path.join(T, 'classes')
    if stamp_ok('aars', os.path.join(T, 'aar-classpath.txt')): return aars
    shutil.rmtree(out, ignore_errors=True); os.makedirs(classes, exist_ok=True)
    for a in aars:
        name = os.path.basename(a)[:-4]
        d = os.path.join(out, name)
        with zipfile.ZipFile(a) as z: z.extractall(d)
        jars = [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar'))
        for j in jars:
            if not os.path.exists(j): continue
            with zipfile.ZipFile(j) as z:
                for m in z.namelist():
                    if m.endswith('/'): continue
                    target = m
                    if m.startswith('META-INF/') and m.endswith('.kotlin_module'):
                        target = m[:-len('.kotlin_module')] + '_' + name + '.kotlin_module'
                    elif m.startswith('META-INF/'): continue
                    p = os.path.join(classes, target)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    with open(p, 'wb') as f: f.write(z.read(m))
    stamp('aars')
    return aars

ANDROID_NS = 'http://schemas.android.com/apk/res/android'

def patch_res(resdir, bad_attrs):
    """Rewrites an AAR's res so that aapt v1 (API 29 framework) accepts it."""
    inline = 0
    for d in os.listdir(resdir):  # the framework here is API 29: drop what only newer platforms hold
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30: shutil.rmtree(os.path.join(resdir, d))
    for root, _, fs in os.walk(resdir):
        for f in fs:
            if not f.endswith('.xml'): continue
            p = os.path.join(root, f)
            s = open(p, encoding='utf-8').read(); o = s
            if '<macro' in s:
                macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
                s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
                open(p, 'w', encoding='utf-8').write(s)
                for r2, _, f2 in os.walk(resdir):
                    for g in f2:
                        q = os.path.join(r2, g)
                        if not g.endswith('.xml'): continue
                        t = open(q, encoding='utf-8').read(); t0 = t
                        for k, v in macros.items(): t = t.replace('@macro/' + k, v)
                        if t != t0: open(q, 'w', encoding='utf-8').write(t)
                s = o = open(p, encoding='utf-8').read()
            s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>', r'<dimen name="\1">\2dp</dimen>', s)
            if 'declare-styleable' in s:
                s = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', s)
                s = re.sub(r'<attr format="[^"]*"\s+(name="android:\w+")', r'<attr \1', s)
            if os.path.basename(root).startswith('layout'): s = s.replace('"@id/', '"@+id/')
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            for a in bad_attrs:
                s = re.sub(r'\s+android:%s="[^"]*"' % a, '', s)
                s = re.sub(r'\s*<item name="android:%s"[^>]*>[^<]*</item>' % a, '', s)
                s = re.sub(r'\s*<attr name="android:%s"\s*/>' % a, '', s)
            if '<aapt:attr' in s:
                def repl(m):
                    nonlocal inline
                    inline += 1
                    name = 'aapt_inline_%s_%d' % (os.path.splitext(f)[0], inline)
                    body = m.group(2).strip()
                    body = re.sub(r'^<(\w[\w.-]*)', r'<\1 xmlns:android="%s"' % ANDROID_NS, body, 1) if 'xmlns:android' not in body else body
                    os.makedirs(os.path.join(resdir, 'drawable'), exist_ok=True)
                    open(os.path.join(resdir, 'drawable', name + '.xml'), 'w', encoding='utf-8').write('<?xml version="1.0" encoding="utf-8"?>\n' + body)
                    return ' %s="@drawable/%s"' % (m.group(1), name)
                # move each inline value into its own drawable, referenced from the parent's opening tag
                pattern = re.compile(r'<aapt:attr name="([\w:]+)">(.*?)</aapt:attr>', re.S)
                m = pattern.search(s)
                while m:
                    parent_end = s.rfind('>', 0, m.start())
                    s = s[:parent_end] + repl(m) + s[parent_end:m.start()] + s[m.end():]
                    m = pattern.search(s)
            if s != o: open(p, 'w', encoding='utf-8').write(s)

def merge_manifests(aar_dirs):
    import xml.etree.ElementTree as ET
    A = '{%s}' % ANDROID_NS
    ET.register_namespace('android', ANDROID_NS)
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    app = ET.parse(os.path.join(B, 'src/main/AndroidManifest.xml')).getroot()
    application = app.find('application')
    names = {e.get(A + 'name'): e for e in application}
    perms = {e.get(A + 'name') for e in app.findall('uses-permission')}
    for d in aar_dirs:
        mp = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(mp): continue
        text = open(mp, encoding='utf-8').read().replace('${applicationId}', APP_PACKAGE)
        root = ET.fromstring(text); pkg = root.get('package')
        for e in root.findall('uses-permission'):
            if e.get(A + 'name') not in perms:
                perms.add(e.get(A + 'name')); app.insert(0, e)
        la = root.find('application')
        if la is None: continue
        for e in la:
            if e.tag not in ('provider', 'service', 'receiver', 'activity', 'meta-data'): continue
            n = e.get(A + 'name')
            if n.startswith('.'): n = pkg + n; e.set(A + 'name', n)
            if n in names:  # merge meta-data (androidx.startup's initializers)
                have = {m.get(A + 'name') for m in names[n].findall('meta-data')}
                for m in e.findall('meta-data'):
                    if m.get(A + 'name') not in have: names[n].append(m)
                continue
            names[n] = e; application.append(e)
    for e in app.iter():
        for k in [k for k in e.attrib if k.startswith('{http://schemas.android.com/tools}')]: del e.attrib[k]
    out = os.path.join(T, 'merged', 'AndroidManifest.xml'); os.makedirs(os.path.dirname(out), exist_ok=True)
    ET.ElementTree(app).write(out, encoding='utf-8', xml_declaration=True)
    return out

def checked_in_r_packages():
    pk = set()
    for p in glob.glob(os.path.join(B, 'src/main/java/**/R.java'), recursive=True):
        m = re.search(r'^package\s+([\w.]+)', open(p, encoding='utf-8').read(), re.M)
        if m: pk.add(m.group(1))
    return pk

def write_r(pkg, entries, symbols, gen):
    """R.java for pkg holding the names of `entries` (type, name) with the ids of the linked symbol table."""
    by_type = {}
    for (t, n) in entries:
        if (t, n) in symbols: by_type.setdefault(t, {})[n] = symbols[(t, n)]
    lines = ['package %s;' % pkg, '', 'public final class R {']
    for t in sorted(by_type):
        lines.append('  public static final class %s {' % t)
        items = sorted(by_type[t].items())
        if t == 'styleable':
            arrays = [(n, v) for n, v in items if v[0] == 'int[]']
            for n, v in items:
                if v[0] != 'int[]': lines.append('    public static int %s = %s;' % (n, v[1]))
            for i in range(0, len(arrays), 200):
                lines.append('    static class Init%d { static void init() {' % i)
                for n, v in arrays[i:i + 200]: lines.append('      %s = new int[] %s;' % (n, v[1]))
                lines.append('    } }')
            for n, v in arrays: lines.append('    public static int[] %s;' % n)
            lines.append('    static {')
            for i in range(0, len(arrays), 200): lines.append('      Init%d.init();' % i)
            lines.append('    }')
        else:
            for n, v in items: lines.append('    public static int %s = %s;' % (n, v[1]))
        lines.append('  }')
    lines.append('}')
    d = os.path.join(gen, *pkg.split('.')); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')

def add_newer_android_attrs(symbols, aar_dirs):
    """aapt links against API 29's framework-res, so the AARs' styleables lose the android attrs of later APIs
    (android:lStar...), and their R fields are missing. They are put back, in id order, with the ids of the SDK the
    tests run on (android-all's android.R$attr)."""
    jar = open(os.path.join(T, 'android-all.txt')).read().strip()
    out = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$attr'], capture_output=True, text=True).stdout
    ids = {n: int(v) for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', out)}
    arrays = {n for (t, n), v in symbols.items() if t == 'styleable' and v[0] == 'int[]'}
    for d in aar_dirs:
        rt = os.path.join(d, 'R.txt')
        if not os.path.exists(rt): continue
        for (t, n), v in read_rtxt(rt).items():
            if t != 'styleable' or v[0] != 'int' or (t, n) in symbols: continue
            parent, sep, attr = n.rpartition('_android_')
            if not sep or attr not in ids or parent not in arrays: continue
            jt, arr = symbols[('styleable', parent)]
            vals = [int(x, 0) for x in arr.strip('{} ').split(',') if x.strip()]
            pos = sum(1 for x in vals if x < ids[attr])
            for (t2, c), v2 in list(symbols.items()):  # the children of parent after the new attr move up one
                if t2 == 'styleable' and v2[0] == 'int' and c.startswith(parent + '_') and int(v2[1]) >= pos and \
                        max((a for a in arrays if c.startswith(a + '_')), key=len) == parent:
                    symbols[(t2, c)] = ('int', str(int(v2[1]) + 1))
            vals.insert(pos, ids[attr])
            symbols[('styleable', parent)] = (jt, '{ ' + ', '.join('0x%08x' % x for x in vals) + ' }')
            symbols[('styleable', n)] = ('int', str(pos))

def read_rtxt(p):
    out = {}
    for l in open(p, encoding='utf-8'):
        parts = l.rstrip('\n').split(' ', 3)
        if len(parts) < 4: continue
        jt, t, n, v = parts
        out[(t, n)] = (jt, v)
    return out

def swap_attr_anim(apk, rtxt):
    """aapt v1 must give type id 1 to attr; the checked-in R classes hold anim at type 1 (nav_default_*_anim). The
    packed table and binary XML (and R.txt) get type ids 1 and 2 of the app package swapped: anim 1, attr 2."""
    import struct, zipfile
    def remap(v): return v ^ 0x30000 if v >> 24 == 0x7f and (v >> 16) & 0xff in (1, 2) else v
    def value(b, o):  # Res_value at o: size u16, res0 u8, dataType u8, data u32
        if b[o + 3] in (1, 2, 7, 8): struct.pack_into('<I', b, o + 4, remap(struct.unpack_from('<I', b, o + 4)[0]))
    def table(b):
        pkg = 12 + struct.unpack_from('<I', b, 16)[0] if struct.unpack_from('<H', b, 12)[0] == 1 else 12
        while pkg < len(b):
            t, hs, size = struct.unpack_from('<HHI', b, pkg)
            if t == 0x200 and struct.unpack_from('<I', b, pkg + 8)[0] == 0x7f:
                ts = pkg + struct.unpack_from('<I', b, pkg + 268)[0]  # type string pool
                shs, (flags, start) = struct.unpack_from('<H', b, ts + 2)[0], struct.unpack_from('<II', b, ts + 16)
                offs = [ts + start + struct.unpack_from('<I', b, ts + shs + 4 * i)[0] for i in range(2)]
                ln = 6 if flags & 0x100 else 10  # utf-8: 2 length bytes + 4 chars; utf-16: u16 + 4 chars
                a, m = bytes(b[offs[0]:offs[0] + ln]), bytes(b[offs[1]:offs[1] + ln])
                b[offs[0]:offs[0] + ln], b[offs[1]:offs[1] + ln] = m, a
                c = pkg + hs
                while c < pkg + size:
                    ct, chs, csize = struct.unpack_from('<HHI', b, c)
                    if ct in (0x201, 0x202) and b[c + 8] in (1, 2): b[c + 8] ^= 3
                    if ct == 0x201:
                        count, estart = struct.unpack_from('<II', b, c + 12)
                        for i in range(count):
                            off = struct.unpack_from('<I', b, c + chs + 4 * i)[0]
                            if off == 0xffffffff: continue
                            e = c + estart + off
                            esize, eflags = struct.unpack_from('<HH', b, e)
                            if eflags & 1:
                                struct.pack_into('<I', b, e + 8, remap(struct.unpack_from('<I', b, e + 8)[0]))
                                m0 = e + esize
                                for j in range(struct.unpack_from('<I', b, e + 12)[0]):
                                    struct.pack_into('<I', b, m0, remap(struct.unpack_from('<I', b, m0)[0]))
                                    value(b, m0 + 4); m0 += 12
                            else: value(b, e + esize)
                    c += csize
            pkg += size
    def xml(b):
        c = struct.unpack_from('<H', b, 2)[0]
        while c < len(b):
            t, hs, size = struct.unpack_from('<HHI', b, c)
            if t == 0x180:
                for o in range(c + hs, c + size, 4): struct.pack_into('<I', b, o, remap(struct.unpack_from('<I', b, o)[0]))
            elif t == 0x102:
                ext = c + hs
                astart, asize, acount = struct.unpack_from('<HHH', b, ext + 8)
                for i in range(acount): value(b, ext + astart + i * asize + 12)
            c += size
    out = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(out, 'w') as zout:
        for info in zin.infolist():
            b = bytearray(zin.read(info))
            if info.filename == 'resources.arsc': table(b)
            elif info.filename.endswith('.xml') and b[:2] == b'\x03\x00': xml(b)
            zout.writestr(info, bytes(b))
    os.replace(out, apk)
    txt = open(rtxt, encoding='utf-8').read()
    txt = re.sub(r'0x7f0([12])([0-9a-f]{4})', lambda m: '0x7f0%d%s' % (3 - int(m.group(1)), m.group(2)), txt)
    open(rtxt, 'w', encoding='utf-8').write(txt)

def resources(aars):
    aar_dirs = [os.path.join(T, 'aar', os.path.basename(a)[:-4]) for a in aars]
    res_in = [os.path.join(B, 'src/main/res'), os.path.join(B, 'src/main/AndroidManifest.xml'), os.path.join(T, 'aar-classpath.txt')]
    gen = os.path.join(T, 'generated-sources', 'r')
    if stamp_ok('res', *res_in): return
    shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
    manifest = merge_manifests(aar_dirs)
    resdirs = [d + '/res' for d in aar_dirs if os.path.isdir(d + '/res') and os.listdir(d + '/res')]
    bad = set(open(os.path.join(B, 'build-tools/aapt-unknown-attrs.txt')).read().split())
    for r in resdirs: patch_res(r, bad)
    assets = [os.path.join(B, 'src/main/assets')] + [d + '/assets' for d in aar_dirs if os.path.isdir(d + '/assets')]
    extra = [p for p in APP_R_PACKAGES if p not in checked_in_r_packages()]
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest, '-I', FRAMEWORK,
           '-F', os.path.join(T, 'resources.apk'), '-J', gen, '--output-text-symbols', T]
    for r in [os.path.join(B, 'src/main/res')] + resdirs: cmd += ['-S', r]
    for a in assets:
        if os.path.isdir(a): cmd += ['-A', a]; break
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:]); sys.exit('aapt failed')
    swap_attr_anim(os.path.join(T, 'resources.apk'), os.path.join(T, 'R.txt'))
    symbols = read_rtxt(os.path.join(T, 'R.txt'))
    add_newer_android_attrs(symbols, aar_dirs)
    mine = checked_in_r_packages() | {APP_PACKAGE} | set(extra)
    for d in aar_dirs:
        rt, mf = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(rt) or not os.path.exists(mf): continue
        pkg = re.search(r'package="([^"]+)"', open(mf, encoding='utf-8').read()).group(1)
        if pkg in mine: continue
        write_r(pkg, read_rtxt(rt).keys(), symbols, gen)
    # aapt v1 writes its R.java into -J's root whatever the package, and its static initialiser is too big:
    # the app's R classes are written from the linked symbols instead
    os.remove(os.path.join(gen, 'R.java'))
    for p in [APP_PACKAGE] + extra: write_r(p, symbols.keys(), symbols, gen)
    # Robolectric reads the packed resources through test_config.properties
    tc = os.path.join(T, 'test-classes', 'com', 'android', 'tools'); os.makedirs(tc, exist_ok=True)
    asset_dir = os.path.join(B, 'src/main/assets')
    open(os.path.join(tc, 'test_config.properties'), 'w').write(
        'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
        % (manifest, asset_dir, os.path.join(T, 'resources.apk'), APP_PACKAGE))
    stamp('res')

def link_sources():
    excluded = set()
    for name in ('build-excluded.txt', 'build-duplicates.txt'):  # left out for now; built once by the compiler
        excluded |= set(l.strip() for l in open(os.path.join(B, name)) if l.strip() and not l.startswith('#'))
    for name in ('src-main', 'src-root'): shutil.rmtree(os.path.join(T, name), ignore_errors=True)
    src = os.path.join(B, 'src/main/java')
    for root, _, fs in os.walk(src):
        for f in fs:
            p = os.path.join(root, f); rel = os.path.relpath(p, B)
            if rel in excluded: continue
            sub = os.path.relpath(p, src)
            dest = os.path.join(T, 'src-root' if sub.startswith(ROOT_PKG + '/') else 'src-main', sub)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(p, dest)

if __name__ == '__main__':
    os.makedirs(T, exist_ok=True)
    aars = unpack_aars()
    if os.path.exists(os.path.join(B, 'src/main/AndroidManifest.xml')): resources(aars)
    link_sources()
