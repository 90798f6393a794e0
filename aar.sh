#!/bin/sh
# Android resources in a Maven build with Debian's aapt (apt-get install aapt android-framework-res unzip).
# Unpacks every AAR, puts its classes (classes.jar, libs/*.jar) into CLASSES (target/classes, so they are on the
# compile and test class path), runs aapt over the app's res and the AARs' res, and writes into GEN:
#   R.java for the manifest package and for EXTRA packages (all symbols), and for each AAR package
#   (the symbols of that AAR's R.txt, with the app's ids); and OUT_AP_, the resources .ap_ that Robolectric loads.
# Usage: aar.sh AAR_FILES WORK CLASSES MANIFEST APP_RES GEN OUT_AP_ FRAMEWORK(-I) [EXTRA(a:b:c)]
set -e
files=$1; work=$2; classes=$3; manifest=$4; res=$5; gen=$6; apk=$7; framework=$8; extra=$9
S="-S $res"                                   # first -S wins: the app's resources override the libraries'
rm -rf "$work" "$gen"; mkdir -p "$work/pkg" "$classes" "$gen" "$(dirname "$apk")"
for f in "$files"/*.aar; do
  d="$work/$(basename "$f" .aar)"; mkdir -p "$d"
  unzip -qo "$f" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$classes"
    # plugin lists (META-INF/services) of one name in several AARs are merged, not overwritten
    for s in "$classes"/META-INF/services/*; do [ ! -f "$s" ] || { cat "$s"; echo; } >> "$work/svc-${s##*/}"; done
    rm -rf "$classes/META-INF/services"; done
  [ ! -s "$d/R.txt" ] || cat "$d/R.txt" >> "$work/pkg/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  [ -d "$d/res" ] || continue
  # aapt2-only forms that aapt (v1) rejects: <id name=../>; a format on an android: attr in a declare-styleable;
  # a percentage <dimen>; @id/x used before the @+id/x that defines it; <macro> (material >= 1.7: inlined, twice
  # for macros of macros)
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  cat "$d"/res/values*/*.xml | sed -n 's#.*<macro name="\([^"]*\)">\(.*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' > "$d/macros.sed"
  [ ! -s "$d/macros.sed" ] || find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" -f "$d/macros.sed" -e '/<macro /d' {} +
  S="$S -S $d/res"
done
mkdir -p "$classes/META-INF/services"; for s in "$work"/svc-*; do [ ! -f "$s" ] || cp "$s" "$classes/META-INF/services/${s##*/svc-}"; done
A="$(dirname "$manifest")/assets"; [ -d "$A" ] || A=                 # the app's assets (fonts) go into the .ap_ too
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" $S ${A:+-A "$A"} -J "$gen" -F "$apk" \
  ${extra:+--extra-packages "$extra"} --output-text-symbols "$work"
for p in $(ls "$work/pkg"); do                # library R: the names in its R.txt, the values aapt gave them
  [ ! -f "$(dirname "$manifest")/java/$(echo "$p" | tr . /)/R.java" ] || continue   # an R that stands in the tree stays
  mkdir -p "$gen/$(echo "$p" | tr . /)"
  sort -u "$work/pkg/$p" | awk -v pkg="$p" 'FNR == NR { v[$2 " " $3] = $0; next }
    !($2 " " $3 in v) { gone++; next }
    { split(v[$2 " " $3], f, " "); val = f[4]; for (i = 5; i in f; i++) val = val " " f[i]
      body[$2] = body[$2] "    public static final " f[1] " " $3 " = " val ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (t in body) print "  public static final class " t " {\n" body[t] "  }"; print "}"
      if (gone) print "aar.sh: " pkg ": " gone " R.txt names not in this build (compiled against other versions), left out" > "/dev/stderr" }' \
    "$work/R.txt" - > "$gen/$(echo "$p" | tr . /)/R.java"
done
