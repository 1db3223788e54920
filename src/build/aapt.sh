#!/usr/bin/env bash
# Links the app's resources with aapt2 against Debian's framework-res.apk, unpacks the AARs'
# classes into target/classes, writes the R classes and Robolectric's test_config.properties.
set -euo pipefail
base=$1; target=$2; fw=$3
work=$target/aar-x; flat=$target/flat; gen=$target/generated-sources/r
# target/main-src is copied anew after this script (the pom keeps the excluded files out of it).
rm -rf "$work" "$flat" "$gen" "$target/main-src"; mkdir -p "$work" "$flat" "$gen" "$target/classes" "$target/test-classes"
libs=()
for dir in aar aar-test; do
  [ -d "$target/$dir" ] || continue
  out=$target/classes; [ $dir = aar-test ] && out=$target/test-classes
  for f in "$target/$dir"/*.aar; do
    n=$(basename "$f" .aar); d=$work/$n
    mkdir -p "$d"; unzip -qqo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -x META-INF/MANIFEST.MF -d "$out" 2>/dev/null || true
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -qqo "$j" -x META-INF/MANIFEST.MF -d "$out" 2>/dev/null || true; done; fi
    if [ $dir = aar ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
      aapt2 compile --dir "$d/res" -o "$flat/$n.zip"
      libs+=(-R "$flat/$n.zip")
    fi
  done
done
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
aapt2 link -o "$target/app.ap_" --java "$gen" --output-text-symbols "$target/R.txt" \
  --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" "${libs[@]}" -R "$flat/app.zip"
# The assets go in by Python, which marks their names as UTF-8 (aapt2 -A leaves Chinese names unreadable).
python3 - "$base/src/main/assets" "$target/app.ap_" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[2], "a", zipfile.ZIP_STORED) as apk:
    for folder, _, files in os.walk(sys.argv[1]):
        for name in files:
            path = os.path.join(folder, name)
            apk.write(path, "assets/" + os.path.relpath(path, sys.argv[1]))
PY
# Library R classes: each library's own symbols, with the app's final ids.
for d in "$work"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  out=$gen/${pkg//.//}; mkdir -p "$out"
  awk -v pkg="$pkg" '
    NR==FNR { if ($1 != "int[]") id[$2 "." $3] = $0; else arr[$2 "." $3] = $0; next }
    { key = $2 "." $3; line = ($1 == "int[]") ? arr[key] : id[key]; if (line == "") next
      split(line, p, " "); t = p[2]; if (!(t in seen)) { seen[t] = 1; types[++n] = t }
      v = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      if (p[1] == "int[]") body[t] = body[t] "    public static final int[] " p[3] " = " v ";\n"
      else body[t] = body[t] "    public static final int " p[3] " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= n; i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"
      print "}" }' "$target/R.txt" "$d/R.txt" > "$out/R.java"
done
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=zhao.fenbei.ceshi
P
